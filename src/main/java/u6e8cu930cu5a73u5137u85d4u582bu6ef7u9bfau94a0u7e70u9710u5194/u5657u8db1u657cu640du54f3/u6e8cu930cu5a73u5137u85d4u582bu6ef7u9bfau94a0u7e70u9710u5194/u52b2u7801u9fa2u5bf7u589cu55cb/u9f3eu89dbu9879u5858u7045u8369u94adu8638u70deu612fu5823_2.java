package u6e8cu930cu5a73u5137u85d4u582bu6ef7u9bfau94a0u7e70u9710u5194.u5657u8db1u657cu640du54f3.u6e8cu930cu5a73u5137u85d4u582bu6ef7u9bfau94a0u7e70u9710u5194.u52b2u7801u9fa2u5bf7u589cu55cb;

import core.util.common.text.StringUtils;

/**
 * Form field check used by the email registration screen: true when the field is empty.
 */
public class u9f3eu89dbu9879u5858u7045u8369u94adu8638u70deu612fu5823_2 {

    public static boolean 玃軁快珙啧鑜牆畢(String str) {
        return StringUtils.isEmpty(str);
    }
}
