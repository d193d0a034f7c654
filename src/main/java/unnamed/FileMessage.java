/*
 * Wraps a TIM file element as a chat message. The path constructor builds a new TIMMessage holding
 * one file element, named after the path's last segment, while the other constructor wraps an
 * existing message. Display and save both read element 0.
 */
package unnamed;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solnono.android.R;
import com.tencent.TIMFileElem;
import com.tencent.TIMMessage;

import java.io.File;

/**
 * A file message, shown by the file's name and size.
 */
public class FileMessage extends ChatMessage {

    public FileMessage(String path) {
        super(new TIMMessage());
        TIMFileElem elem = new TIMFileElem();
        elem.setPath(path);
        elem.setFileName(new File(path).getName());
        message.addElement(elem);
    }

    public FileMessage(TIMMessage message) {
        super(message);
    }

    private TIMFileElem elem() {
        return (TIMFileElem) message.getElement(0);
    }

    @Override
    public String getSummary() {
        return AppContext.getContext().getString(R.string.chat_summary_file);
    }

    @Override
    protected void showContent(ViewGroup bubble, Context context) {
        TextView text = new TextView(context);
        // The size is shown in whole KiB by integer division, so 2,500 bytes shows as 2.
        text.setText(context.getString(R.string.chat_file_row, elem().getFileName(), new File(elem().getPath()).length() / 1024));
        bubble.addView(text);
    }

    @Override
    public void save() {
        saveFile(elem().getPath());
    }
}
