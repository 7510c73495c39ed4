// Stand-in for com.qiyukf.nimlib.sdk.StatusBarNotificationConfig (Qiyu customer-service chat SDK):
// notification settings for chat messages.
package com.qiyukf.nimlib.sdk;

public class StatusBarNotificationConfig {
}
