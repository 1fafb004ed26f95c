/*
 * Loads an image from a path at reduced size, rotates it by the EXIF orientation stored in
 * Constant.ORIENTATION, and saves the result under Constant.NEW_PATH_IMAGE. Callers read that
 * shared field after the call to find the saved copy.
 */
package com.valrarix;

import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.File;
import java.io.FileOutputStream;

public class BitmapOptionSet {
	/**
	 * Decodes, downsamples, rotates by Constant.ORIENTATION, saves a copy at
	 * Constant.NEW_PATH_IMAGE ("" when it cannot be written) and returns the rotated bitmap.
	 */
	public Bitmap bitmapOption(String imagePath)
    {
    	// Reset on each call so only one extension is appended to the base path.
    	Constant.NEW_PATH_IMAGE = "sdcard/.kiddie/newImage";
    	
    	BitmapFactory.Options bo = new BitmapFactory.Options();
	      bo.inJustDecodeBounds = true;
	      BitmapFactory.decodeFile(imagePath, bo);
	      
	       // Downsample large images
	       if((bo.outHeight*bo.outWidth*2) >= 400000){
	    	  if(bo.outHeight>900 && bo.outWidth>900){
	    		  bo.inSampleSize = 4;
	    	  }else{
	    	  bo.inSampleSize = 2;
	    	  }
	       }
	      bo.inJustDecodeBounds = false;
	      
	      bo.inTempStorage = new byte[16 * 1024];
	       
	     Bitmap bm = BitmapFactory.decodeFile(imagePath, bo);
	     
	     
	     Matrix mat = new Matrix();
	    	// Orientation values other than these four leave the identity matrix, so the image is
	    	// copied unrotated.
	    	if(Constant.ORIENTATION==ExifInterface.ORIENTATION_NORMAL){
	    		mat.postRotate(0);
	    	}else if(Constant.ORIENTATION==ExifInterface.ORIENTATION_ROTATE_90){
	    		mat.postRotate(90);
	    	}else if(Constant.ORIENTATION==ExifInterface.ORIENTATION_ROTATE_270){
	    		mat.postRotate(270);
	    	}else if(Constant.ORIENTATION==ExifInterface.ORIENTATION_ROTATE_180){
	    		mat.postRotate(180);
	    	}
	     Bitmap bmp = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), mat, true);
	     try{
	    	 // Any path containing ".png" is saved as PNG and every other path as JPEG, both at
	    	 // quality 100.
	    	 if(imagePath.contains(".png")){
	    	 Constant.NEW_PATH_IMAGE = Constant.NEW_PATH_IMAGE+".png";
	    	 File f=new File(Constant.NEW_PATH_IMAGE);
		     FileOutputStream out=new FileOutputStream(f);
		     bmp.compress(CompressFormat.PNG, 100, out);
		     out.close();
	    	 }else{
		     Constant.NEW_PATH_IMAGE = Constant.NEW_PATH_IMAGE+".jpg";
		     File f=new File(Constant.NEW_PATH_IMAGE);
		     FileOutputStream out=new FileOutputStream(f);
		     bmp.compress(CompressFormat.JPEG, 100, out);
		     out.close();
	    	 }
	     }catch(Exception e){
	    	 // No copy was written: the path names none.
	    	 Constant.NEW_PATH_IMAGE = "";
	     }
	     
         return bmp;
     }
}
