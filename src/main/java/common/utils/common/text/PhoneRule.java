package common.utils.common.text;

import core.util.common.text.StringUtils;

public class PhoneRule {

    /** The phone number can be edited while no number is bound to the account. */
    public static boolean isPhoneEditable(String phone) {
        return StringUtils.isEmpty(phone);
    }
}
