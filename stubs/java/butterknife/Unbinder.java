// Stand-in for butterknife.Unbinder (ButterKnife runtime): what bind() returns.
package butterknife;

public interface Unbinder {
    void unbind();

    Unbinder EMPTY = () -> { };
}
