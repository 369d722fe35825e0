// Stand-in for the live-chat SDK's messaging screen, which no registry here serves. It has only
// the calls the app makes, and opens a plain screen that says live chat is not available here.
package zendesk.messaging;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

public class MessagingActivity extends Activity {

    public static Builder builder() {
        return new Builder();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText("Live chat is not available in this build.");
        setContentView(text);
    }

    public static class Builder {

        /**
         * Engines are ignored here; the SDK builder passes them to its screen.
         */
        public Builder withEngines(Object... engines) {
            return this;
        }

        public void show(Context context) {
            context.startActivity(new Intent(context, MessagingActivity.class));
        }
    }
}
