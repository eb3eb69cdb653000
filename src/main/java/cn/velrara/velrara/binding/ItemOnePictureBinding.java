/*
 * Binds a single-picture item layout whose root FrameLayout holds one image view, exposed as
 * iconView. The picture variable can be set through setPicture or through setVariable with id 5,
 * but it is only stored: no dirty bit is set, and executeBindings just clears the flags without
 * touching any view. The static inflate and bind methods create the binding, and bind first checks
 * the root's layout tag.
 */
package cn.velrara.velrara.binding;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;

import cn.velrara.velrara.R;

public class ItemOnePictureBinding extends android.databinding.ViewDataBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // The image view has no binding tag, so it is placed in slot 1 by id; slot 0 is the tagged
        // root.
        sViewsWithIds.put(R.id.iv_icon, 1);
    }
    
    // views
    @NonNull
    public final cn.velrara.velrara.util.FixRatioImgView iconView;
    @NonNull
    private final android.widget.FrameLayout rootLayout;
    // variables
    @Nullable
    private cn.velrara.velrara.main.adapter.AdItemClick picture;

    private long dirtyFlags = -1L;
    /**
     * The bindings array has 2 slots. Only the root's tag is cleared here, since iconView was
     * found by id rather than by tag.
     */
    public ItemOnePictureBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds);
        this.iconView = (cn.velrara.velrara.util.FixRatioImgView) bindings[1];
        this.rootLayout = (android.widget.FrameLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    /**
     * Sets bit 0x2 and schedules a pass. Because executeBindings writes nothing, this only makes
     * hasPendingBindings true until that pass runs.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                dirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Id 5 is the only variable in this layout; every other id returns false.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (5 == variableId) {
            setPicture((cn.velrara.velrara.main.adapter.AdItemClick) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Stores the value without marking a flag or requesting a rebind; callers read it back with
     * getPicture.
     */
    public void setPicture(@Nullable cn.velrara.velrara.main.adapter.AdItemClick Picture) {
        this.picture = Picture;
    }
    @Nullable
    public cn.velrara.velrara.main.adapter.AdItemClick getPicture() {
        return this.picture;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
    /**
     * Takes and clears the flags under the lock. No expressions are bound, so no view changes.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
    }
    
    /**
     * Overloads that take a parent go through DataBindingUtil.inflate. The parentless ones inflate
     * a detached view and pass it to bind directly.
     */
    @NonNull
    public static ItemOnePictureBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ItemOnePictureBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        return (ItemOnePictureBinding)DataBindingUtil.inflate(inflater, cn.velrara.velrara.R.layout.app_type_one_picture, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static ItemOnePictureBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ItemOnePictureBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(cn.velrara.velrara.R.layout.app_type_one_picture, null, false), bindingComponent);
    }
    @NonNull
    public static ItemOnePictureBinding bind(@NonNull android.view.View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    /**
     * Throws RuntimeException, quoting the actual tag, when the root's tag is not this layout's
     * tag. The slot casts in the constructor therefore never run on a different layout.
     */
    @NonNull
    public static ItemOnePictureBinding bind(@NonNull android.view.View view, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        if (!"layout-v2/app_type_one_picture_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ItemOnePictureBinding(bindingComponent, view);
    }
}
