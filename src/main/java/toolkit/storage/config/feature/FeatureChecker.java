package toolkit.storage.config.feature;

/**
 * Decides from a record's payload (its price in coins) whether exporting it is a VIP-only feature.
 */
public class FeatureChecker {

    /** True for a paid item: a price above 0. */
    public static boolean check(int fee) {
        return fee > 0;
    }
}
