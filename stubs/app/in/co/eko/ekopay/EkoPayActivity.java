// Stands in for the EkoPay SDK's activity (in.co.eko.ekopay, not served): it takes the AePS session
// the host got from /initiateekoaeps and answers at once with the SDK's "result" extra, making no
// transaction of its own.
package in.co.eko.ekopay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class EkoPayActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        boolean ok = extras != null && extras.getString("initiator_id") != null && extras.getString("user_code") != null
                && extras.getString("secret_key") != null;
        String result = "{\"response_status_id\":" + (ok ? 0 : 1) + ",\"message\":\""
                + (ok ? "AePS session closed" : "Incomplete AePS session") + "\"}";
        setResult(ok ? RESULT_OK : RESULT_CANCELED, new Intent().putExtra("result", result));
        finish();
    }
}
