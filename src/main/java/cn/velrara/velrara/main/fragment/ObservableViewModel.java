/*
 * Base for bindable view models, giving subclasses an empty click handler to override.
 */
package cn.velrara.velrara.main.fragment;

import android.databinding.BaseObservable;
import android.view.View;

public class ObservableViewModel extends BaseObservable {

    public void onClick(View view) {}
}
