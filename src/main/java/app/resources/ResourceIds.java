package app.resources;

import android.content.Context;
import android.content.res.Resources;

/**
 * 资源ID工具类
 * <p>通过动态资源名称获取对应的资源ID
 * <p>资源不存在时返回0，表示未找到
 *
 */
public class ResourceIds {
    
    /**
     * 获取数组资源ID
     *
     * @param context      应用上下文
     * @param arrayName    数组资源名称（不含类型前缀）
     * @return 资源ID（未找到时返回0）
     */
    public static int getArrayResId(Context context, String arrayName) {
        // A null context throws NullPointerException here; every method in this class has the same
        // precondition.
        Resources resources = context.getResources();
        // The lookup uses the context's own package name, and the name must omit the type prefix;
        // a missing name yields 0, which callers must check before use.
        return resources.getIdentifier(arrayName, "array", context.getPackageName());
    }
    
    /**
     * 获取颜色资源ID
     *
     * @param context    应用上下文
     * @param colorName  颜色资源名称（不含类型前缀）
     * @return 资源ID（未找到时返回0）
     */
    public static int getColorResId(Context context, String colorName) {
        Resources resources = context.getResources();
        return resources.getIdentifier(colorName, "color", context.getPackageName());
    }
    
    /**
     * 获取可绘制资源ID（图片、shape、selector等）
     *
     * @param context      应用上下文
     * @param drawableName 可绘制资源名称（不含类型前缀）
     * @return 资源ID（未找到时返回0）
     */
    public static int getDrawableResId(Context context, String drawableName) {
        Resources resources = context.getResources();
        // One ID covers every density or qualifier variant of the name, so the variant is chosen
        // only when the resource is loaded.
        return resources.getIdentifier(drawableName, "drawable", context.getPackageName());
    }
    
    /**
     * 获取ID资源ID
     *
     * @param context    应用上下文
     * @param idName     ID资源名称（不含类型前缀）
     * @return 资源ID（未找到时返回0）
     */
    public static int getIdResId(Context context, String idName) {
        Resources resources = context.getResources();
        return resources.getIdentifier(idName, "id", context.getPackageName());
    }
    
    /**
     * 获取布局资源ID
     *
     * @param context    应用上下文
     * @param layoutName 布局资源名称（不含类型前缀和扩展名）
     * @return 资源ID（未找到时返回0）
     */
    public static int getLayoutResId(Context context, String layoutName) {
        Resources resources = context.getResources();
        return resources.getIdentifier(layoutName, "layout", context.getPackageName());
    }
    
    /**
     * 获取字符串资源ID
     *
     * @param context    应用上下文
     * @param stringName 字符串资源名称（不含类型前缀）
     * @return 资源ID（未找到时返回0）
     */
    public static int getStringResId(Context context, String stringName) {
        Resources resources = context.getResources();
        // EnetException passes this result straight to getString, so a 0 here surfaces there as
        // Resources.NotFoundException.
        return resources.getIdentifier(stringName, "string", context.getPackageName());
    }
    
    /**
     * 获取样式资源ID
     *
     * @param context      应用上下文
     * @param styleName    样式资源名称（不含类型前缀）
     * @return 资源ID（未找到时返回0）
     */
    public static int getStyleResId(Context context, String styleName) {
        Resources resources = context.getResources();
        return resources.getIdentifier(styleName, "style", context.getPackageName());
    }
}
