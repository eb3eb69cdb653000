/*
 * Data binding for a layout with no variables. The constructor maps only the root view, tags it
 * and marks everything dirty. executeBindings has nothing to set, so it only clears the dirty
 * flag, and hasPendingBindings then stays false until invalidateAll runs again.
 */
package cn.velrara.velrara.binding;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

/**
 * Binds app_type_privilege. The layout has no variables and no binding expressions, so the binding only
 * checks the root tag and holds the root view.
 */
public class TypePrivilegeBinding extends ViewDataBinding {

    /**
     * Starts at -1 (all bits set), so the binding counts as pending even before the constructor's
     * invalidateAll. After that, the only values are 0x1 and 0.
     */
    private long dirtyFlags = -1L;

    public TypePrivilegeBinding(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // The 1 is the number of views to map, which is the root alone; the null arrays mean no
        // includes or views kept by id.
        mapBindings(bindingComponent, root, 1, null, null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // dirtyFlags is always read and written under this object's lock, shared with
        // hasPendingBindings and executeBindings.
        synchronized(this) {
                dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            return dirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // The layout declares no variables, so every id is rejected with false.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            dirtyFlags = 0;
        }
    }

    @NonNull
    public static TypePrivilegeBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static TypePrivilegeBinding bind(@NonNull View view, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // The root's tag must name this exact layout variant. A view from any other layout fails
        // here, instead of producing a binding over the wrong views.
        if (!"layout-v2/app_type_privilege_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new TypePrivilegeBinding(bindingComponent, view);
    }
}
