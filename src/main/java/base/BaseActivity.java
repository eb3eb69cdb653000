/*
 * An activity extending this gets its Layout content view set during super.onCreate, so a
 * subclass's onCreate can use its Id fields right after calling super; postToDecorView hands work
 * to the decor view's post.
 */
package base;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import base.injectionview.ViewInjector;

/**
 * Sets the {@link base.injectionview.Layout} content view and injects its views in onCreate.
 */
public class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewInjector.inject(this);
    }

    /**
     * Runs the task on the main thread once the decor view has been attached and laid out.
     */
    public void postToDecorView(Runnable task) {
        getWindow().getDecorView().post(task);
    }
}
