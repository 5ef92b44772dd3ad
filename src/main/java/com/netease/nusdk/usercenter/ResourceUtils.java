/*
 * Maps resource names to ids at runtime, mostly through Resources.getIdentifier against the
 * caller's own package, so no compile-time R class is referenced here. Most methods that take a
 * Context store it in the static mContext, and the overloads without a Context use that stored
 * one, so a Context-taking call must run first. Styleable and style lookups instead reflect over
 * the app's generated R classes. getLocaleLanguage builds a language-country tag.
 */
package com.netease.nusdk.usercenter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.LocaleList;
import android.view.View;

import java.lang.reflect.Field;
import java.util.Locale;

public class ResourceUtils {
    /**
     * Holds the last context passed to a Context-taking method and keeps it referenced until the
     * next such call replaces it.
     */
    private static Context mContext;

    protected static int getResourceId(String resType, String resName) {
        // getIdentifier returns 0 when no resource of that type and name exists, so callers get 0
        // rather than an exception.
        return mContext.getResources().getIdentifier(resName, resType, mContext.getPackageName());
    }

    public static String getString(Context context, String resName) {
        mContext = context;
        // An unknown name yields id 0, and Resources.getString then throws
        // Resources.NotFoundException.
        return context.getResources().getString(getStringId(resName));
    }

    /**
     * Uses the stored context and formats the string with values. Before any Context-taking call,
     * mContext is null and this throws NullPointerException.
     */
    public static String getString(String resName, Object[] values) {
        return mContext.getResources().getString(getStringId(resName), values);
    }

    public static int getStringId(String resName) {
        return getResourceId("string", resName);
    }

    public static View findViewByName(Context context, View view, String name) {
        mContext = context;
        return view.findViewById(ResourceUtils.getResourceId("id", name));
    }

    public static int getDimenId(Context context, String resName) {
        mContext = context;
        return getResourceId("dimen", resName);
    }

    public static int getColorId(Context context, String resName) {
        mContext = context;
        return getResourceId("color", resName);
    }

    public static int getDrawableId(Context context, String resName) {
        mContext = context;
        return getResourceId("drawable", resName);
    }

    public static Drawable getDrawable(Context context, String resName) {
        mContext = context;
        return context.getResources().getDrawable(getDrawableId(context, resName));
    }

    public static int getThemeId(Context context, String resName) {
        mContext = context;
        return getResourceId("style", resName);
    }

    public static int getLayoutId(Context context, String resName) {
        mContext = context;
        return getResourceId("layout", resName);
    }

    public static int getResourceId(Context context, String resName) {
        mContext = context;
        return getResourceId("id", resName);
    }

    public static int getArrayId(Context context, String resName) {
        mContext = context;
        return getResourceId("array", resName);
    }


    /**
     * Loads <package>.R, picks the nested class whose simple name equals className, and returns
     * the value of the public static field called name. A missing class or field, or any
     * reflection failure, gives null.
     */
    private static Object getResourceId(Context context, String name, String className) {
        String packageName = context.getPackageName();
        String classNameStr = packageName + ".R";
        try {
            Class rClass = Class.forName(classNameStr);
            Class<?>[] classes = rClass.getClasses();
            Class desireClass = null;
            for (Class cls : classes) {
                if (cls.getSimpleName().equals(className)) {
                    desireClass = cls;
                    break;
                }
            }

            if (desireClass != null) {
                Field[] fields = desireClass.getFields();
                for (Field field : fields) {
                    if (field.getName().equals(name)) {
                        return field.get(null);
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static int[] getStyleableArray(Context context, String name) {
        // Returns null when the lookup fails, since a null cast to int[] stays null.
        return (int[]) getResourceId(context, name, "styleable");
    }

    public static final int getStyleable(Context context, String name) {
        // Reads the field directly from R$styleable. A null context or any failure, including a
        // field that is not an Integer, returns 0.
        if (context == null) {
            return 0;
        } else {
            try {
                Class styleableClass = Class.forName(context.getPackageName() + ".R$styleable");
                Field field = styleableClass.getDeclaredField(name);
                return (Integer) field.get(null);
            } catch (Throwable e) {
                return 0;
            }
        }
    }

    public static int getStyle(Context context, String name) {
        Object id = getResourceId(context, name, "style");
        // Turns a failed lookup into 0.
        return id == null ? 0 : (Integer) id;
    }

    public static int getInteger(Context context, String resName) {
        mContext = context;
        // Returns the id of the integer resource, not its value.
        return getResourceId("integer", resName);
    }

    public static int getAnimId(Context context, String resName) {
        // Unlike the other Context-taking methods, this one does not update mContext.
        return context.getResources().getIdentifier(resName, "anim", context.getPackageName());
    }

    public static String getLocaleLanguage() {
        Locale lang = Locale.getDefault();
        // From API 24 the first entry of the default LocaleList is used. The result joins language
        // and country with a dash, for example en-US, or en- when the locale has no country.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            lang = LocaleList.getDefault().get(0);
        }
        return lang.getLanguage() + "-" + lang.getCountry();
    }

}
