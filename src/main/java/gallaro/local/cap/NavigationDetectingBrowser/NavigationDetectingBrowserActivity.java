/*
 * Browser screen started by the plugin. onCreate registers a receiver for the close broadcast,
 * reads the url, returnUrl and skipClose extras, inflates the layout, then loads the page and
 * wires the navigation client, lock icon, back button and URL text. Each way out sets a result
 * before finishing: RESULT_CANCELED from the back button, back press or broadcast, and RESULT_OK
 * from the navigation client. The receiver registered in onCreate is unregistered in onDestroy.
 */
package gallaro.local.cap.NavigationDetectingBrowser;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import androidx.appcompat.app.AppCompatActivity;

import gallaro.local.cap.R;

/**
 * Custom WebView Activity used by NavigationDetectingBrowser (Android native part)
 */
public class NavigationDetectingBrowserActivity extends AppCompatActivity {

    private WebView webView;
    private String url;
    private Boolean skipClose;
    private String returnUrl;
    private BroadcastReceiver mReceiver;

    private void configureWebView() {
        webView = findViewById(R.id.WebView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(url);
        // The allowed list holds only the starting URL's host, so outside skip-close mode leaving
        // that host ends the activity.
        webView.setWebViewClient(
                new EventfulWebViewClient(
                        List.of(
                                EventfulWebViewClient.urlParser(url)
                        ),
                        this,
                        skipClose,
                        returnUrl
                )
        );
    }

    /**
     * Called once from onCreate, before any page has loaded, and again from the client after each
     * page finishes; getCertificate is null for plain http pages and before loading.
     */
    void configureLockIcon() {
        ImageView isSSLLockIcon = findViewById(R.id.isSSLLock);

        if (webView.getCertificate() == null) {
            isSSLLockIcon.setBackgroundColor(Color.WHITE);
        } else {
            isSSLLockIcon.setBackgroundColor(Color.RED);
        }
    }

    private void configureBackButton() {
        ImageButton backButton = findViewById(R.id.backButton);
        backButton.setOnClickListener(view -> {
            setResult(Activity.RESULT_CANCELED);
            finish();
        });
    }

    private void setupUrlText() {
        TextView urlText = findViewById(R.id.linkText);
        urlText.setText(this.url);
    }

    private void registerBroadcastReceiver() {

        mReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();

                // Only the close action triggers the cancel; other actions are ignored.
                if(!action.equals("gallaro.local.cap.CLOSE_NAV_DET_BROWSER")) return;

                NavigationDetectingBrowserActivity.this.setResult(Activity.RESULT_CANCELED);
                finish();
            }
        };

        final IntentFilter filter = new IntentFilter();
        filter.addAction("gallaro.local.cap.CLOSE_NAV_DET_BROWSER");

        registerReceiver(mReceiver, filter);
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in onCreate; without it the receiver would outlive the
        // activity.
        unregisterReceiver(mReceiver);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        setResult(Activity.RESULT_CANCELED);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        registerBroadcastReceiver();

        Intent intent = getIntent();

        this.url = intent.getStringExtra("url");
        this.returnUrl = intent.getStringExtra("returnUrl");
        // Defaults to false when the extra is absent.
        this.skipClose = intent.getBooleanExtra("skipClose", false);

        // The layout must be set before the configure methods, since their findViewById calls need
        // it.
        setContentView(R.layout.activity_navigation_detecting_browser);

        configureWebView();
        configureLockIcon();
        configureBackButton();
        setupUrlText();
    }
}
