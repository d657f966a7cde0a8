/*
 * Resolves Android resources by name at runtime and loads PNG images from a folder on external
 * storage. Each ID getter passes a type constant and a name to getResourcesIdByName, which asks
 * the package's Resources for the identifier and returns 0 when nothing matches. The bitmap
 * loaders build a path under <external storage>/dwgame/resource/ and return null when storage is
 * not mounted or the file is absent. The drawable and nine-patch helpers wrap those bitmaps and
 * return null when the bitmap is null.
 */
package cn.bravoto.framework.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Environment;
import android.util.DisplayMetrics;

import java.io.File;

/**
 * 资源工具类
 *
 */
public final class ResourcesUtil {

    /**
     * The type constants are the resource type names that getIdentifier expects, matching the
     * folders of R, such as "layout" or "drawable".
     */
    public static final String LAYOUT = "layout";

    public static final String DRAWABLE = "drawable";

    public static final String STYLE = "style";

    public static final String STRING = "string";

    public static final String ID = "id";

    public static final String ANIM = "anim";

    public static final String COLOR = "color";

    public static final String MIPMAP = "mipmap";

    public static final String DIMEN = "dimen";

    /**
     * 根据R文件中的id名获取对应id
     *
     * @param name
     * @return int
     */
    private static int getResourcesIdByName(Context context, String type, String name) {
        // getIdentifier searches this app's own package. For example, type "layout" with name
        // "main" resolves R.layout.main, and a name with no match yields 0.
        int id = context.getResources().getIdentifier(name, type, context.getPackageName());
        // A missing resource is only logged. Callers still receive 0 and must handle it
        // themselves.
        if (id == 0) {
            DWLogUtil.e(name + "资源文件读取不到！");
        }
        return id;
    }

    /**
     * 获得动画ID
     *
     * @param name
     * @return
     */
    public static int getAnimId(Context context, String name) {
        return (getResourcesIdByName(context, ANIM, name));
    }

    /**
     * 获得Drawable ID
     *
     * @param name
     * @return
     */
    public static int getDrawableId(Context context, String name) {
        return (getResourcesIdByName(context, DRAWABLE, name));
    }

    /**
     * 获得Layout ID
     *
     * @param name
     * @return
     */
    public static int getLayoutId(Context context, String name) {
        return (getResourcesIdByName(context, LAYOUT, name));
    }

    /**
     * 获得View ID
     *
     * @param name
     * @return
     */
    public static int getViewID(Context context, String name) {
        return (getResourcesIdByName(context, ID, name));
    }

    /**
     * 获得Color ID
     *
     * @param name
     * @return
     */
    public static int getColorId(Context context, String name) {
        return (getResourcesIdByName(context, COLOR, name));
    }

    /**
     * 获得颜色的状态
     *
     * @param activity
     * @param colorId
     * @return
     */
    public static ColorStateList getColorState(Activity activity, String colorId) {
        // The name is first resolved as a color ID. If it is not found, the ID is 0 and
        // getColorStateList throws Resources.NotFoundException.
        return activity.getBaseContext().getResources().getColorStateList(getColorId(activity, colorId));
    }

    /**
     * 获得Dimen ID
     *
     * @param name
     * @return
     */
    public static int getDimenId(Context context, String name) {
        return (getResourcesIdByName(context, DIMEN, name));
    }

    /**
     * 获得Mipmap ID
     *
     * @param name
     * @return
     */
    public static int getMipmapId(Context context, String name) {
        return (getResourcesIdByName(context, MIPMAP, name));
    }

    /**
     * 获得String ID
     *
     * @param name
     * @return
     */
    public static int getStringId(Context context, String name) {
        return (getResourcesIdByName(context, STRING, name));
    }

    /**
     * 获得String
     *
     * @param name
     * @return
     */
    public static String getStringFormResouse(Context context, String name) {
        // If the name is missing, stringID is 0 and getString throws Resources.NotFoundException
        // instead of returning null.
        int stringID = getResourcesIdByName(context, STRING, name);
        return context.getResources().getString(stringID);
    }

    /**
     * 获得Style ID
     *
     * @param name
     * @return
     */
    public static int getStyleId(Context context, String name) {
        return (getResourcesIdByName(context, STYLE, name));
    }

    /**
     * 获取drawable
     *
     * @param context
     * @param filename 名称
     * @return
     */
    public static Drawable getDrawable(Context context, String filename) {
        // DENSITY_DEFAULT (160) treats the file as mdpi. On a 480 dpi screen, the image therefore
        // decodes at three times its pixel size.
        Bitmap bm = getBitmap(context, filename, DisplayMetrics.DENSITY_DEFAULT);
        if (bm != null)
            return new BitmapDrawable(bm);
        else
            return null;
    }

    /**
     * 获得特殊Drawable
     *
     * @param context
     * @param name
     * @return NinePatchDrawable
     */
    public static NinePatchDrawable getNinePatchDrawable(Context context, String name) {
        // This overload uses getBitmap(String). It reads the file name without the "dwsdk_" prefix
        // and does no density scaling, so it can load a different file from the density overload.
        Bitmap bm = getBitmap(name);
        if (bm != null) {
            // The chunk is the nine-patch stretch data embedded in the bitmap. It can be null when
            // the decoded PNG carries none.
            byte[] data = bm.getNinePatchChunk();
            return new NinePatchDrawable(context.getResources(), bm, data, new Rect(), null);
        } else
            return null;
    }

    /**
     * 获得特殊Drawable
     *
     * @param context
     * @param name
     * @param density
     * @return NinePatchDrawable
     */
    public static NinePatchDrawable getNinePatchDrawable(Context context, String name, int density) {
        // The density is first snapped to a known bucket, and the file is read with the "dwsdk_"
        // prefix.
        Bitmap bm = getBitmap(context, name, filterDensity(density));
        if (bm != null) {
            byte[] data = bm.getNinePatchChunk();
            return new NinePatchDrawable(context.getResources(), bm, data, new Rect(), null);
        } else
            return null;
    }

    /**
     * 把图片转换位Bitmap
     *
     * @param context
     * @param name
     * @param inDensity
     * @return Bitmap
     */
    public static Bitmap getBitmap(Context context, String name, int inDensity) {
        // 获取外部的状态
        String sdCardState = Environment.getExternalStorageState();
        // If external storage is not mounted, the method returns null without touching the file
        // system.
        if (!sdCardState.equals(Environment.MEDIA_MOUNTED)) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        // Example: name "bg" gives <external storage>/dwgame/resource/dwsdk_bg.png.
        sb.append(Environment.getExternalStorageDirectory().getAbsolutePath());
        sb.append(File.separator);
        sb.append("dwgame");
        sb.append(File.separator);
        sb.append("resource");
        sb.append(File.separator);
        sb.append("dwsdk_");
        sb.append(name);
        sb.append(".png");
        File file = new File(sb.toString());
        if (file.exists()) {
            BitmapFactory.Options ops = new BitmapFactory.Options();
            // BitmapFactory scales by inTargetDensity/inDensity. With inDensity 240 on a 320 dpi
            // device, a 90 px image decodes to 120 px.
            ops.inDensity = inDensity; // 图片当前的dpi
            ops.inTargetDensity = context.getResources().getDisplayMetrics().densityDpi;// 目标为当前手机的分辨率
            return BitmapFactory.decodeFile(sb.toString(), ops);
        } else
            return null;
    }

    /**
     * 获取drawable
     *
     * @param filename 名称
     * @return
     */
    public static Drawable getDrawable(String filename) {
        Bitmap bm = getBitmap(filename);
        if (bm != null)
            return new BitmapDrawable(bm);
        else
            return null;
    }

    /**
     * 获取Bitmap
     *
     * @param filename
     * @return
     */
    public static Bitmap getBitmap(String filename) {
        // 获取外部SD的状态
        String sdCardState = Environment.getExternalStorageState();
        if (!sdCardState.equals(Environment.MEDIA_MOUNTED)) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        sb.append(Environment.getExternalStorageDirectory().getAbsolutePath());
        sb.append(File.separator);
        sb.append("dwgame");
        sb.append(File.separator);
        sb.append("resource");
        sb.append(File.separator);
        // Unlike the three-argument overload, the name is used as is, with no "dwsdk_" prefix, and
        // only the .png extension is added.
        sb.append(filename);
        sb.append(".png");// 只取png图片
        File file = new File(sb.toString());
        if (file.exists()) {
            // The file is decoded with default options, so no density scaling is applied. The
            // result can still be null if the file is not a decodable image.
            return BitmapFactory.decodeFile(sb.toString());
        } else {
            return null;
        }
    }

    /**
     * Each listed density bucket maps to itself, and any other value falls back to DENSITY_DEFAULT
     * (160). For example, 240 stays 240, while 400 becomes 160.
     */
    private static int filterDensity(int density) {
        switch (density) {
            case DisplayMetrics.DENSITY_LOW:
                return DisplayMetrics.DENSITY_LOW;
            case DisplayMetrics.DENSITY_MEDIUM:
                return DisplayMetrics.DENSITY_MEDIUM;
            case DisplayMetrics.DENSITY_TV:
                return DisplayMetrics.DENSITY_TV;
            case DisplayMetrics.DENSITY_HIGH:
                return DisplayMetrics.DENSITY_HIGH;
            case DisplayMetrics.DENSITY_XHIGH:
                return DisplayMetrics.DENSITY_XHIGH;
            case DisplayMetrics.DENSITY_XXHIGH:
                return DisplayMetrics.DENSITY_XXHIGH;
            default:
                return DisplayMetrics.DENSITY_DEFAULT;
        }
    }
}
