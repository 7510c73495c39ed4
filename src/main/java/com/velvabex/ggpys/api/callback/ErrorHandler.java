package com.velvabex.ggpys.api.callback;

/**
 * Bridges the two failure paths of {@link ApiCallback}: a server error code with its message is
 * turned into one user-facing message ({@code onFailed(String)}), and a bare message is passed on
 * with a default code ({@code onFailed(String, String)}).
 */
public class ErrorHandler {

    /** Code used when a failure carries no server code. */
    public static final String DEFAULT_CODE = "-1";

    /**
     * Maps a server code to the message shown to the user, then reports it through
     * {@code cb.onFailed(msg)}.
     */
    public static void handleError(ApiCallback cb, String code, String msg) {
        if (cb == null) {
            return;
        }
        cb.onFailed(getMessage(code, msg));
    }

    /**
     * Reverse bridge, called from inside {@code onFailed(String)}: reports the message with the
     * default code through {@code cb.onFailed(code, msg)}. It never calls {@code onFailed(String)}
     * back.
     */
    public static void handleError(ApiCallback cb, String msg) {
        if (cb == null) {
            return;
        }
        cb.onFailed(DEFAULT_CODE, msg);
    }

    /** Same as {@link #handleError(ApiCallback, String, String)}. */
    public static void handle(ApiCallback cb, String code, String msg) {
        handleError(cb, code, msg);
    }

    /** Same as {@link #handleError(ApiCallback, String, String)}. */
    public static void showError(ApiCallback cb, String code, String msg) {
        handleError(cb, code, msg);
    }

    /** Same as {@link #handleError(ApiCallback, String, String)}. */
    public static void report(ApiCallback cb, String code, String msg) {
        handleError(cb, code, msg);
    }

    /** Same as {@link #handleError(ApiCallback, String, String)}. */
    public static void handleCodedError(ApiCallback cb, String code, String msg) {
        handleError(cb, code, msg);
    }

    /**
     * The message for a server status code: the fixed texts the server and the request layer use
     * for these statuses; any other code keeps the server's message.
     */
    public static String getMessage(String code, String msg) {
        if (code != null) {
            switch (code) {
                case "100027":
                    return "请检查权限或升级版本";
                case "100046":
                    return "认证信息出错，请重试";
                case "100047":
                    return "身份信息失效，请重新登录";
                case "100048":
                    return "试听额度已用尽，请登录";
                case "100049":
                    return "试听额度已用尽，请开通会员";
                case "100050":
                    return "会员时间已到期，请开通会员";
                case "100051":
                    return "字符包已用尽，请购买字符包";
                case "100055":
                    return "本月金牌字符已用尽，您可以切换至普通主播或购买字符加量包";
                default:
                    break;
            }
        }
        return msg;
    }
}
