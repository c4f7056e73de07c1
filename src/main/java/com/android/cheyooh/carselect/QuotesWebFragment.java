package com.android.cheyooh.carselect;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.android.cheyooh.R;
import com.android.cheyooh.activity.car.CarQuotesMainActivity;
import com.android.cheyooh.activity.car.PriceReduceDetailActivity;
import com.android.cheyooh.util.CitySettings;
import com.android.cheyooh.view.LoadingView;

/**
 * Third tab: the recommended page (CarQuotesMainActivity.newsLink, titled newsTitle) in a WebView.
 * A link on it that carries a seriesId opens that price cut in PriceReduceDetailActivity.
 */
public class QuotesWebFragment extends BaseTitleBarFragment implements LoadingView.IReloadDataDelegate {

    /**
     * Sent to PriceReduceDetailActivity as the entry page, distinguishing this tab from
     * CarSelectFragment's "1".
     */
    private static final String PAGE_ENTER = "3";

    private WebView webView;
    private LoadingView loadingView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
            return rootView;
        }
        inflateView(inflater, R.layout.fragment_quotes_web);
        loadingView = new LoadingView(activity, rootView, this);
        webView = (WebView) rootView.findViewById(R.id.quotes_web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Any link with a non-empty seriesId is handled by the app and never loaded. Other
                // links return false, so the WebView loads them itself.
                String seriesId = Uri.parse(url).getQueryParameter("seriesId");
                if (TextUtils.isEmpty(seriesId)) {
                    return false;
                }
                openPriceCut(seriesId);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Hides the loading view after any page finishes, including pages reached from
                // links.
                loadingView.hideLoadingView();
            }
        });
        loadPage();
        return rootView;
    }

    /**
     * Shows the current recommended link; the hub calls it again when the link arrives.
     */
    public void loadPage() {
        // A call before the view exists does nothing; onCreateView calls this itself once the
        // views are ready.
        if (rootView == null) {
            return;
        }
        if (TextUtils.isEmpty(CarQuotesMainActivity.newsTitle)) {
            setTitle(R.string.quotes_reduce_price);
        } else {
            setTitle(CarQuotesMainActivity.newsTitle);
        }
        // With no link yet, the loading view stays until the hub calls again.
        if (TextUtils.isEmpty(CarQuotesMainActivity.newsLink)) {
            loadingView.showLoadingView();
            return;
        }
        // The link is not reloaded when the WebView already shows that exact URL.
        if (!CarQuotesMainActivity.newsLink.equals(webView.getUrl())) {
            loadingView.showLoadingView();
            webView.loadUrl(CarQuotesMainActivity.newsLink);
        }
    }

    private void openPriceCut(String seriesId) {
        String[] city = CitySettings.loadCity(activity);
        Intent intent = new Intent(activity, PriceReduceDetailActivity.class);
        intent.putExtra("seriesId", seriesId);
        // No saved city, or an empty name, falls back to "深圳".
        intent.putExtra("city", city == null || TextUtils.isEmpty(city[0]) ? "深圳" : city[0]);
        intent.putExtra("pageEnter", PAGE_ENTER);
        startActivity(intent);
    }

    @Override
    public void reloadData() {
        webView.reload();
    }

    @Override
    public void onActionClick() {
    }

    @Override
    public void onCloseClick() {
    }
}
