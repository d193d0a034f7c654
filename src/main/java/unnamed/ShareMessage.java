/*
 * Builds an outgoing link message from a ShareInfo. build packs title, description, thumbnail and
 * media into a JSON object. That object becomes the data of a single custom element tagged with
 * CustomMessage.DESC_SHARE, and the constructor hands the resulting TIMMessage to LinkMessage.
 */
package unnamed;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.solnono.android.im.timchat.model.CustomMessage;
import com.solnono.android.net.response.ShareInfo;
import com.tencent.TIMCustomElem;
import com.tencent.TIMMessage;

import java.util.HashMap;
import java.util.Map;

/**
 * A new link to share into a chat, made from a ShareInfo (shown as a LinkMessage).
 */
public class ShareMessage extends LinkMessage {

    public ShareMessage(ShareInfo shareInfo) {
        super(build(shareInfo));
    }

    private static TIMMessage build(ShareInfo shareInfo) {
        // A null field of ShareInfo is written as a JSON null under its key.
        Map<String, String> share = new HashMap<>();
        share.put("title", shareInfo.getTitle());
        share.put("description", shareInfo.getDescription());
        share.put("thumbnail", shareInfo.getThumbnail());
        share.put("media", shareInfo.getMedia());
        TIMCustomElem elem = new TIMCustomElem();
        try {
            // A serialization error becomes an IllegalArgumentException, so no ShareMessage is
            // made without its data.
            elem.setData(new ObjectMapper().writeValueAsBytes(share));
        } catch (JsonProcessingException e) {
            throw new IllegalArgumentException(e);
        }
        elem.setDesc(CustomMessage.DESC_SHARE);
        TIMMessage message = new TIMMessage();
        message.addElement(elem);
        return message;
    }
}
