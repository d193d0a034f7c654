package unnamed;

import butterknife.internal.DebouncingOnClickListener;

/**
 * ButterKnife's debouncing click listener, as the bindings name it.
 */
public abstract class ClickListener extends DebouncingOnClickListener {
}
