/*
 * Shows the splash screen: the saved splash message and an image fade in, a progress bar fills,
 * and a background thread waits four seconds and then opens MainActivity. Tapping the message runs
 * openLink, which opens the first web address found in the saved message in a browser and sets
 * screenPaused. That volatile flag is shared between the UI thread and the timer thread. Once it
 * is set, the timer skips MainActivity, and onResume sends the user to StartPage on return from
 * the browser. onCreate must build the thread before startAnimation starts it, and onDestroy
 * interrupts it.
 */
package com.velmemex.spartner;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.multidex.MultiDex;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;

public class SplashPage extends AppCompatActivity {
    private ProgressBar progressBar;
    private TextView splashMessage;
    private List<String> links;
    private Thread mSplashThread;
    /**
     * Written on the UI thread by openLink and read on the timer thread, so it is volatile; it
     * only ever goes from false to true.
     */
    private volatile boolean screenPaused = false;
    private UserPreference userPreference;
    private ImageView imageView;
    private LinearLayout image;
    /**
     * Opens the same link as a tap on the message and draws its text without underline. The text
     * is green, and turns red only while the message is pressed with a selection that reads
     * exactly 2019.
     */
    ClickableSpan highlightClickSpan = new ClickableSpan() {

        @Override
        public void onClick(View widget) {
            openLink();
            widget.invalidate();
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setUnderlineText(false);
            // getSelectionStart returns -1 when nothing is selected, so this check keeps substring
            // from getting a negative index.
            if (splashMessage.isPressed()
                    && splashMessage.getSelectionStart() != -1) {
                String selectedText = splashMessage
                        .getText()
                        .toString()
                        .substring(
                                splashMessage
                                        .getSelectionStart(),
                                splashMessage
                                        .getSelectionEnd());

                if (selectedText.equals("2019")) {
                    ds.setColor(Color.RED);
                } else {
                    ds.setColor(Color.GREEN);
                }
            } else {
                ds.setColor(Color.GREEN);
            }
        }
    };

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_page);

        userPreference = new UserPreference(this);
        progressBar = findViewById(R.id.progressBar);
        splashMessage = findViewById(R.id.splashText);
        image = findViewById(R.id.re);
        String messText = userPreference.getSPLASH_MESSAGE();
        // The literal text "null" counts as no saved message, so the layout's own text stays.
        if (!messText.equals("null")) {
            splashMessage.setText(messText);
        }

        // Nothing here calls notify on this thread, so wait(4000) returns after the 4 s timeout.
        // An interrupt (the screen was closed, see onDestroy) ends the wait and opens nothing.
        mSplashThread = new Thread() {
            @Override
            public void run() {
                try {
                    synchronized (this) {
                        // Wait given period of time
                        wait(4000);
                    }
                } catch (InterruptedException ex) {
                    return;
                }

                // Read only after the wait: if the user tapped a link within the four seconds,
                // onResume handles navigation instead.
                if (!screenPaused) {
                    finish();
                    // Run next activity
                    Intent intent = new Intent(SplashPage.this,
                            MainActivity.class);
                    startActivity(intent);
                    finish();
                }
            }
        };

        // Must come after mSplashThread is assigned, because startAnimation starts that thread.
        startAnimation();
    }

    private void startAnimation() {
        splashMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openLink();
            }

        });

        Animation messageFadeIn = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.fade_in);
        Animation imageFadeIn = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.fade_in);
        splashMessage.startAnimation(messageFadeIn);
        image.startAnimation(imageFadeIn);
        // Fills from 0 to 100 linearly over 8000 ms, so when the 4000 ms timer fires the bar reads
        // about 50.
        ObjectAnimator anim = ObjectAnimator.ofInt(progressBar, "progress", 0,
                100);
        anim.setDuration(8000);
        anim.setInterpolator(new LinearInterpolator());
        anim.start();
        mSplashThread.start();
    }

    /**
     * For each index i, attaches clickableSpans[i] to the first place links.get(i) occurs in the
     * current text, so clickableSpans needs at least links.size() entries. Text that does not
     * occur gives indexOf -1, which setSpan rejects with an exception.
     */
    public void makeLinks(TextView textView, List<String> links, ClickableSpan[] clickableSpans) {
        SpannableString spannableString = new SpannableString(textView.getText());
        for (int i = 0; i < links.size(); i++) {
            ClickableSpan clickableSpan = clickableSpans[i];
            String link = links.get(i);
            int startIndexOfLink = textView.getText().toString().indexOf(link);
            spannableString.setSpan(clickableSpan, startIndexOfLink, startIndexOfLink + link.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        textView.setHighlightColor(Color.TRANSPARENT);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setText(spannableString, TextView.BufferType.SPANNABLE);
        textView.setLinkTextColor(Color.BLUE);
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Toast.makeText(getApplicationContext(), "2019", Toast.LENGTH_SHORT).show();
            }
        };
        ClickableSpan clickableSpan2 = new ClickableSpan() {

            @Override
            public void onClick(View widget) {
                Toast.makeText(getApplicationContext(), "NoUnderLine Link", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
                ds.setColor(Color.MAGENTA);
            }
        };
    }

    private void extractLinks() {
        Matcher matcher = Patterns.WEB_URL.matcher(userPreference.getSPLASH_MESSAGE());
        while (matcher.find()) {
            String url = matcher.group();
            Log.d("URL", "URL extracted: " + url);
            if (url.startsWith("www") && !url.equals("www.bit.ly/gbook2017")) {
                url = "https://" + url;
            }
            if (url.contains("https") || url.contains("http") || url.contains("www")) {
                if (!url.contains("http://bit.ly/gbook2017")
                        && !url.equals("www.bit.ly/gbook2017")) {
                    List<String> textLinks = new ArrayList<String>();
                    textLinks.add(url);
                    links = textLinks;
                }


            }
        }
    }

    /**
     * Takes the first match containing http or www, since every https match also contains http;
     * with no such match the flag stays false and nothing opens. The flag is set before the
     * browser starts so the timer thread will not also open MainActivity.
     */
    private void openLink() {
        String txt = userPreference.getSPLASH_MESSAGE();
        String link = null;
        Matcher matcher = Patterns.WEB_URL.matcher(txt);
        while (matcher.find()) {
            String url = matcher.group();
            if ((url.contains("https") || url.contains("www") || url.contains("http"))) {
                link = url;
                break;
            }
        }
        if (link != null) {
            screenPaused = true;
            if (!link.contains("http")) {
                link = "http://" + link;
            }
            Intent browse = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
            startActivity(browse);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // True only after openLink has launched the browser, so returning from it leads to
        // StartPage rather than MainActivity; the first resume after onCreate skips this.
        if (screenPaused) {
            finish();
            // Run next activity
            Toast.makeText(this, "stufff", Toast.LENGTH_SHORT).show();
            Intent intent = new Intent(SplashPage.this,
                    StartPage.class);
            startActivity(intent);
            this.finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Interrupting a thread that has already ended does nothing, so this holds whether or not
        // the timer has fired.
        mSplashThread.interrupt();
        super.onDestroy();
    }

}
