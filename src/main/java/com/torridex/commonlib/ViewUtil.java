/*
 * Static helpers for Android views and drawables: tinting a drawable in place, typed view lookup
 * by id, revealing a top navigation button with its click handler, and saving a recoloured copy of
 * a bitmap drawable as a PNG file. The methods share no state and need no call order.
 */
package com.torridex.commonlib;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ViewUtil {


    public static Drawable tintDrawable(Drawable drawable, int color) {
        if(drawable == null){
            return null;
        }
        // SRC_ATOP keeps the drawable's own alpha and replaces its colour, and the passed drawable
        // itself is changed.
        drawable.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        return drawable;
    }

    public static <T> T findView(View cntView, int id) {
        // The cast is unchecked, so a wrong T fails with ClassCastException at the caller's
        // assignment, not here.
        return (T) cntView.findViewById(id);
    }

    public static <T> T findView(Activity activity,int resId){
        return (T)activity.findViewById(resId);
    }

    public static ImageView getTopNavView(Activity activity , int resId , View.OnClickListener clickListener){
        // The id must name a ViewGroup whose first child is an ImageView, or a cast throws.
        ViewGroup btnView = findView(activity,resId);
        btnView.setVisibility(View.VISIBLE);
        btnView.setOnClickListener(clickListener);
        return (ImageView) btnView.getChildAt(0);
    }

    public static void saveTintDrawable(Drawable drawable,int color,String fileName){
        if(drawable==null)return;
        // Non-bitmap drawables throw ClassCastException here.
        BitmapDrawable bmpDrawable =(BitmapDrawable)drawable;
        Bitmap temp = bmpDrawable.getBitmap();
        // ARGB_8888 keeps an alpha channel, so the cleared pixels stay transparent.
        Bitmap bitmap = Bitmap.createBitmap(temp.getWidth(),temp.getHeight(), Bitmap.Config.ARGB_8888);

        // White pixels take the tint colour, all others become transparent
        for (int i =0;i< temp.getWidth();i++){
            for (int j =0;j< temp.getHeight();j++){
                int pixel = temp.getPixel(i,j);
                // Only exactly opaque white matches; near-white or semi-transparent white pixels
                // end up transparent.
                if (pixel==0xffffffff){
                    bitmap.setPixel(i,j,color);
                }else {
                    bitmap.setPixel(i,j,0x00);
                }
            }
        }
        FileOutputStream fos =null;
        try {
            fos = new FileOutputStream(new File("/mnt/sdcard/"+fileName+".png"));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        // When the file cannot be opened, nothing is written.
        if (fos != null) {
            bitmap.compress(Bitmap.CompressFormat.PNG,100,fos);
            try {
                fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }



}
