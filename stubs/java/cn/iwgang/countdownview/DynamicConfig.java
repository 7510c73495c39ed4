// Stand-in for cn.iwgang.countdownview.DynamicConfig (CountdownView library; the builder's five
// scrambled setter names kept as the code calls them): which time units the countdown shows.
package cn.iwgang.countdownview;

public class DynamicConfig {
    final boolean showDay;
    final boolean showHour;
    final boolean showMinute;
    final boolean showSecond;
    final boolean showMillisecond;

    private DynamicConfig(Builder b) {
        showDay = b.showDay;
        showHour = b.showHour;
        showMinute = b.showMinute;
        showSecond = b.showSecond;
        showMillisecond = b.showMillisecond;
    }

    public static class Builder {
        private boolean showDay;
        private boolean showHour = true;
        private boolean showMinute = true;
        private boolean showSecond = true;
        private boolean showMillisecond;

        /** Show days. */
        public Builder 熕伣鐮(boolean show) {
            showDay = show;
            return this;
        }

        /** Show hours. */
        public Builder 挪匋儡濧鑰坜獙穃琧暩(boolean show) {
            showHour = show;
            return this;
        }

        /** Show minutes. */
        public Builder 撎钒(boolean show) {
            showMinute = show;
            return this;
        }

        /** Show seconds. */
        public Builder 箟艞兓廧彶(boolean show) {
            showSecond = show;
            return this;
        }

        /** Show hundredths of a second. */
        public Builder 堏効偶慍亁隇黑(boolean show) {
            showMillisecond = show;
            return this;
        }

        public DynamicConfig build() {
            return new DynamicConfig(this);
        }
    }
}
