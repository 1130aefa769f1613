/*
 * Picks game image resources: randomIndex draws a value from 1 to 5 using a new Random on each
 * call, and getImageRes maps an index onto one of ten mipmap images.
 */
package app.dialog;

import com.lanlevio.app.R;

import java.util.Random;

public class ImageResUtils {

    /**
     * Returns 1 to 5 inclusive, the monster types.
     */
    public  static  int randomIndex(){
        Random random = new Random();
        return random.nextInt(5) + 1;
    }

    /**
     * Index n gives img(n+1), so 3 gives img4, while negative values and values above 9 fall back
     * to img1, the same as 0.
     */
    public static int getImageRes(int index) {
        if (index == 0) {
            return R.mipmap.img1;
        } else if (index == 1) {
            return R.mipmap.img2;
        } else if (index == 2) {
            return R.mipmap.img3;
        } else if (index == 3) {
            return R.mipmap.img4;
        } else if (index == 4) {
            return R.mipmap.img5;
        } else if (index == 5) {
            return R.mipmap.img6;
        } else if (index == 6) {
            return R.mipmap.img7;
        } else if (index == 7) {
            return R.mipmap.img8;
        } else if (index == 8) {
            return R.mipmap.img9;
        }else if (index == 9) {
            return R.mipmap.img10;
        } else {
            return R.mipmap.img1;
        }
    }

}
