// Stand-in for the live-chat SDK's chat engine, which no registry here serves. It has only the
// call the app makes; it connects to no chat service.
package zendesk.chat;

public final class ChatEngine {

    private ChatEngine() {
    }

    public static ChatEngine engine() {
        return new ChatEngine();
    }
}
