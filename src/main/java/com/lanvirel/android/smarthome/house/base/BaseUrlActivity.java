package com.lanvirel.android.smarthome.house.base;

import android.os.Bundle;
import android.support.annotation.Nullable;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Base of the screens that talk to the platform through a presenter and a model (MVP): P and M,
 * the type arguments of the subclass, are made here after the screen's views are bound; then
 * initPresenter joins them (mPresenter.setVM(this, mModel)). A subclass without type arguments
 * gets neither.
 */
public abstract class BaseUrlActivity<P, M> extends BaseActivity {

    protected P mPresenter;
    protected M mModel;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPresenter = newTypeArgument(getClass(), BaseUrlActivity.class, 0);
        mModel = newTypeArgument(getClass(), BaseUrlActivity.class, 1);
        if (mPresenter instanceof BasePresenter) {
            ((BasePresenter<?, ?>) mPresenter).context = this;
        }
        initPresenter();
    }

    @Override
    protected void onDestroy() {
        if (mPresenter instanceof BasePresenter) {
            ((BasePresenter<?, ?>) mPresenter).onDestroy();
        }
        super.onDestroy();
    }

    public abstract void initPresenter();

    /**
     * A new instance of the index-th type argument that cls gives to base, made with its no-arg
     * constructor; null when cls gives none.
     */
    @SuppressWarnings("unchecked")
    static <T> T newTypeArgument(Class<?> cls, Class<?> base, int index) {
        for (Class<?> c = cls; c != null && c != base; c = c.getSuperclass()) {
            Type type = c.getGenericSuperclass();
            if (type instanceof ParameterizedType && ((ParameterizedType) type).getRawType() == base) {
                Type argument = ((ParameterizedType) type).getActualTypeArguments()[index];
                if (!(argument instanceof Class)) {
                    return null;
                }
                try {
                    return (T) ((Class<?>) argument).newInstance();
                } catch (Exception e) {
                    throw new IllegalStateException("can't make " + argument, e);
                }
            }
        }
        return null;
    }
}
