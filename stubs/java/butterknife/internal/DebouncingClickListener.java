// Stand-in for butterknife.internal.DebouncingClickListener, a name some bindings call that the
// published ButterKnife runtime lacks: the same debouncing click listener as
// DebouncingOnClickListener.
package butterknife.internal;

public abstract class DebouncingClickListener extends DebouncingOnClickListener {
}
