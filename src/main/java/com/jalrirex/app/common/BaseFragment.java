/*
 * Base of the fragments: it fills fields marked @id with views found by reflection in a given
 * root, and makes every fragment a click listener whose default does nothing. loadView must be
 * called after the root view exists and before any @id field is used.
 */
package com.jalrirex.app.common;

import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.Field;

public abstract class BaseFragment extends Fragment implements View.OnClickListener {

	/**
	 * Runtime retention is what lets getDeclaredFields see the annotation while the app runs, and
	 * the annotation is allowed only on fields.
	 */
	@Retention(RetentionPolicy.RUNTIME)
	@Target(ElementType.FIELD)
	public @interface id {
		int value();
	}

	/**
	 * Fills the @id fields of this fragment's classes from root, as BaseActivity.loadView does.
	 */
	@SuppressWarnings("unchecked")
	public void loadView(View root) {
		Class<? extends BaseFragment> c = getClass();
		// The walk starts at the concrete class and stops before BaseFragment, so fields in
		// intermediate subclasses are filled too, but BaseFragment's own fields are not scanned.
		while (c != BaseFragment.class) {
			try {
				for (Field f : c.getDeclaredFields()) {
					if (f.isAnnotationPresent(id.class)) {
						f.setAccessible(true);
						// An id that is not in root leaves the field null, since findViewById
						// returns null.
						f.set(this, root.findViewById(f.getAnnotation(id.class).value()));
					}
				}
			} catch (Exception e) {
				// An exception skips only the remaining fields of this class, and the loop still
				// moves on to the superclass.
				Log.e(BaseFragment.class.getName(), e.toString());
			}
			c = (Class<? extends BaseFragment>) c.getSuperclass();
		}
	}

	@Override
	public void onClick(View v) {
		// override this
	}
}
