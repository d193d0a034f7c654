/*
 * Relays a reply request's result, cast to EmptyContent, to CommentSubmitter.onCommentSuccess
 * along with the input field.
 */
package unnamed;

@lombok.AllArgsConstructor(staticName = "create")
final class CommentResultConsumer implements ResultCallback {
  private final android.widget.EditText text;

  @java.lang.Override
  public void call(Object r) {
    CommentSubmitter.onCommentSuccess(text, (com.solnono.android.net.response.EmptyContent) r);
  }
}
