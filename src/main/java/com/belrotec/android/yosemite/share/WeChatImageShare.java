/*
 * Shares a bitmap to WeChat as an image message, either to a chat or to the timeline. shareImage
 * shows a loading dialog, then runs a background task that writes the bitmap to a PNG file and
 * builds a scaled thumbnail and the request. It then switches back to the main thread to send the
 * request and close the dialog. If the file cannot be written, the dialog is closed and nothing is
 * sent.
 */
package com.belrotec.android.yosemite.share;

import android.content.Context;
import android.graphics.Bitmap;

import com.belrotec.android.yosemite.base.LoadingDialog;
import com.belrotec.android.yosemite.base.concurrent.GlobalTaskExecutor;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class WeChatImageShare {

    public static void shareImage(Context context, Bitmap bitmap, String filename, boolean isShare2Friends) {
        LoadingDialog dialog = new LoadingDialog(context);
        dialog.show();
        // The bitmap must stay unrecycled until this task finishes, because it is read here both
        // for the file and for the thumbnail.
        GlobalTaskExecutor.getInstance().execute(() -> {
            String appId = "YOUR_WECHAT_APP_ID";

            IWXAPI wxApi = WXAPIFactory.createWXAPI(context, appId);
            //init imageobject
            String imagePath = saveBitmapToFile(context, bitmap, filename);
            // Nothing is sent without the image file.
            if (imagePath == null) {
                GlobalTaskExecutor.getInstance().runOnMainThread(dialog::dismiss);
                return;
            }
            WXImageObject imgObj = new WXImageObject();
            imgObj.setImagePath(imagePath);

            //init message
            WXMediaMessage msg = new WXMediaMessage();
            msg.mediaObject = imgObj;

            final int THUMB_SIZE = 200;
            int shotHeight = THUMB_SIZE;
            int shotWidth = THUMB_SIZE;
            int originWidth = bitmap.getWidth();
            int originHeight = bitmap.getHeight();

            // The longer side becomes 200 and the other side keeps the ratio, with integer
            // division rounding down. For example, 1920x1080 gives 200x112, 1080x1920 gives
            // 112x200, and a square gives 200x200.
            if (originWidth > originHeight) {
                // need get shotHeight
                shotHeight = originHeight * THUMB_SIZE / originWidth;
            } else {
                // need get shotWidth;
                shotWidth = originWidth * THUMB_SIZE / originHeight;

            }

            Bitmap thumb = Bitmap.createScaledBitmap(bitmap, shotWidth, shotHeight, true);
            // The thumbnail is recycled after encoding, and the original bitmap is left for the
            // caller.
            msg.thumbData = toPngBytes(thumb, true);

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = appendTimestamp("img");
            req.message = msg;
            // true picks a single chat session, and false picks the timeline.
            req.scene = isShare2Friends ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
            GlobalTaskExecutor.getInstance().runOnMainThread(() -> {
                wxApi.sendReq(req);
                dialog.dismiss();
            });
        });
    }

    /**
     * PNG is lossless, so the quality value 100 has no effect. Recycling happens after compress,
     * once the pixels are already in the stream.
     */
    public static byte[] toPngBytes(Bitmap bmp, boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();

        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (needRecycle) {
            bmp.recycle();
        }

        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }


    /**
     * Writes into the app's external files directory, replacing an existing regular file of the
     * same name. It returns the absolute path, or null on an I/O error.
     */
    private static String saveBitmapToFile(Context context, Bitmap bitmap, String filename) {
        File file = new File(context.getExternalFilesDir(null) + "/" +filename);
        if (file.exists()) {
            if (file.isFile()) {
                com.tencent.mars.xlog.Log.i("share", "save bitmap file exist, delete: " + file.getAbsolutePath());
                file.delete();
            }
        }

        com.tencent.mars.xlog.Log.i("share", "save bitmap file path: " + file.getAbsolutePath());
        try {
            FileOutputStream fileOutputStream = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
            fileOutputStream.flush();
            fileOutputStream.close();
            return file.getAbsolutePath();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     生成唯一的纯字符串
     **/
    private static String appendTimestamp(String prefix)
    {
        // A null prefix yields only the milliseconds. Otherwise the result is the prefix, such as
        // "img", followed by the current milliseconds, so two calls in the same millisecond give
        // the same string.
        if (prefix == null)
        {
            return String.valueOf(System.currentTimeMillis());
        }
        else
        {
            return prefix + System.currentTimeMillis();
        }
    }
}
