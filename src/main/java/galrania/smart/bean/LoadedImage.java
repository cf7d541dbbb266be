package galrania.smart.bean;

import android.graphics.Bitmap;

public class LoadedImage {  
    
    Bitmap mBitmap;  
  
    /**
     * The constructor is package-private, so only classes in galrania.smart.bean can create
     * instances. The bitmap is kept as passed, and may be null.
     */
    LoadedImage(Bitmap bitmap) {  
        mBitmap = bitmap;  
    }  
    
  
    public Bitmap getBitmap() {  
        return mBitmap;  
    }  
}
