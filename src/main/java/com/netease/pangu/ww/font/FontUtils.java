/*
 * Loads typefaces from the app's assets and keeps them in a process-wide cache keyed by asset
 * path, so a font file is read again only until one load succeeds.
 */
package com.netease.pangu.ww.font;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;

import com.netease.pangu.werewolf.R;

import java.util.Hashtable;

public class FontUtils {

    /**
	 * 存储加载过的字体
	 */
	static private Hashtable<String, Typeface> cache = new Hashtable<>();
	
	/** 加载字体文件
     *  @param context Context实例，根据参数需要提供Assets
     *  @参数   fontPath  字体文件，相对asset目录的路径
     *  @返回 字体文件Typeface实例：
     *  正常状态： 非null的Typeface实例
     *  exception： 输入文件不存在时返回null并打印exception堆栈
     *  参数的fontPath与ww_font_null字符串相同时，返回null
     *  return  字体文件Typeface实例或null
	 */
    public static Typeface loadTypeface(Context context, String fontPath){
        Typeface tf;
        // The ww_font_null resource string names no font, so it returns null without touching the
        // assets or the cache.
        if(TextUtils.equals(fontPath, context.getString(R.string.ww_font_null))){
            tf = null;
        } else {
            tf = cache.get(fontPath);
            if(tf == null){
                try{
                    tf = Typeface.createFromAsset(context.getAssets(), fontPath);
                } catch (Exception e){
                    e.printStackTrace();
                    // A failed load is not cached, so a later call with the same path tries the
                    // asset again.
                    return null;
                }
                cache.put(fontPath, tf);
            }
        }

        return tf;
    }

    public static Typeface loadDefaultTypeface(Context context){
        // The default name from the ww_font_def resource goes through the same cache.
        return loadTypeface(context, getDefaultFontName(context));
    }

    public static String getDefaultFontName(Context context){
        return context.getString(R.string.ww_font_def);
    }
}
