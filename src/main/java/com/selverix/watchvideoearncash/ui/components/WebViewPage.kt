package com.selverix.watchvideoearncash.ui.components

import android.annotation.SuppressLint
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView

/**
 * A task's web page: an Android WebView that opens [url] and calls [onFinished] once the page has
 * loaded. Links open inside the same view.
 */
@SuppressLint("SetJavaScriptEnabled")
@Composable
fun WebViewPage(url: String, onFinished: () -> Unit) {
    val finished = rememberUpdatedState(onFinished)
    AndroidView(
        modifier = Modifier.fillMaxSize(),
        factory = { context ->
            WebView(context).apply {
                settings.javaScriptEnabled = true
                webViewClient = object : WebViewClient() {
                    override fun onPageFinished(view: WebView?, url: String?) {
                        finished.value()
                    }
                }
            }.also { it.loadUrl(url) }
        }
    )
}
