package app.weather.ui;

/**
 * Implements a() with no action, for callers that need no completion work.
 */
public final class EmptyRequestCallback implements y3.q_2.a_2 {
    @Override
    public final void a() {
    }
}
