/*
 * Wraps a TIM image message for the chat. One constructor builds an outgoing message from a local
 * file, and the other wraps a message already received. The element's path drives the rest:
 * showContent decodes a small preview from it, a tap opens ImageViewActivity with the file's name,
 * and save hands the path to saveFile.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.solnono.android.R;
import com.solnono.android.im.timchat.ui.ImageViewActivity;
import com.solnono.android.im.timchat.utils.FileUtil;
import com.tencent.TIMImageElem;
import com.tencent.TIMMessage;

import java.io.File;

/**
 * An image message. The image is kept in the chat folder; a tap opens it full screen.
 */
public class ImageMessage extends ChatMessage {

    /** A new image message to send, from a copy of the image at path in the chat folder. */
    public ImageMessage(String path, boolean isOriginal) {
        super(new TIMMessage());
        // When the copy into the chat folder yields null, the element points at the original path
        // instead.
        File copy = FileUtil.copyToChat(path);
        TIMImageElem elem = new TIMImageElem();
        elem.setPath(copy == null ? path : copy.getPath());
        elem.setOriginal(isOriginal);
        message.addElement(elem);
    }

    public ImageMessage(TIMMessage message) {
        super(message);
    }

    private String path() {
        return ((TIMImageElem) message.getElement(0)).getPath();
    }

    @Override
    public String getSummary() {
        return AppContext.getContext().getString(R.string.chat_summary_image);
    }

    @Override
    protected void showContent(ViewGroup bubble, final Context context) {
        ImageView image = new ImageView(context);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path(), options);
        // The sample size is the longer side divided by 200, with a minimum of 1. For example,
        // 1600x1200 gives 8 and a 200x150 preview. An image under 200 px, or an unreadable file,
        // gives 1.
        options.inSampleSize = Math.max(1, Math.max(options.outWidth, options.outHeight) / 200);
        options.inJustDecodeBounds = false;
        image.setImageBitmap(BitmapFactory.decodeFile(path(), options));
        // Only the file's name goes into the extra, not its full path.
        image.setOnClickListener(v -> context.startActivity(new Intent(context, ImageViewActivity.class)
                .putExtra("filename", new File(path()).getName())));
        bubble.addView(image);
    }

    @Override
    public void save() {
        saveFile(path());
    }
}
