/*
 * Lets the user search a fixed list of languages, pick one and apply it as the app's own locale.
 * The state is the search text and the chosen code, both kept with rememberSaveable. The visible
 * list is derived from the query, while the selection is held apart from it, so filtering never
 * changes what Continue applies. currentAppLanguage seeds the selection once and applyAppLanguage
 * writes it through LocaleManager, both only on API 33 and later.
 */
package com.selverix.watchvideoearncash.ui.screens.settings

import android.app.LocaleManager
import android.content.Context
import android.os.Build
import android.os.LocaleList

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.RadioButton
import androidx.compose.material3.RadioButtonDefaults
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavHostController

import com.selverix.watchvideoearncash.R
import com.selverix.watchvideoearncash.ui.components.BackTopBar
import com.selverix.watchvideoearncash.ui.theme.AppColors

/**
 * Each code is both the LazyColumn key, so codes must stay unique, and the tag given to
 * LocaleList.forLanguageTags. A code is preselected on return only if it equals the language
 * Locale reports for the applied tag.
 */
private val languages = listOf(
    LanguageItem("English", "en", "🇬🇧"),
    LanguageItem("हिन्दी (Hindi)", "hi", "🇮🇳"),
    LanguageItem("বাংলা (Bengali)", "bn", "🇧🇩"),
    LanguageItem("मराठी (Marathi)", "mr", "🇮🇳"),
    LanguageItem("தமிழ் (Tamil)", "ta", "🇮🇳"),
    LanguageItem("తెలుగు (Telugu)", "te", "🇮🇳"),
    LanguageItem("ગુજરાતી (Gujarati)", "gu", "🇮🇳"),
    LanguageItem("ಕನ್ನಡ (Kannada)", "kn", "🇮🇳"),
    LanguageItem("മലയാളം (Malayalam)", "ml", "🇮🇳"),
    LanguageItem("ਪੰਜਾਬੀ (Punjabi)", "pa", "🇮🇳"),
    LanguageItem("اردو (Urdu)", "ur", "🇵🇰"),
    LanguageItem("Español (Spanish)", "es", "🇪🇸"),
    LanguageItem("Português (Portuguese)", "pt", "🇧🇷"),
    LanguageItem("Bahasa Indonesia", "in", "🇮🇩")
)

/**
 * Picks the app's language: the search field narrows the list, Continue applies the chosen one
 * through the platform's per-app language setting and goes back.
 */
@Composable
fun LanguageScreen(navController: NavHostController) {
    val context = LocalContext.current
    var query by rememberSaveable { mutableStateOf("") }
    // The initializer runs only on first composition. A platform language that is not in the list
    // leaves every row unselected, and Continue then applies that same code again.
    var selectedCode by rememberSaveable { mutableStateOf(currentAppLanguage(context)) }
    // The list is recomputed only when query changes. The trimmed query matches any name
    // containing it, ignoring case, or a code equal to it. For example, "hi" shows Hindi and
    // Marathi (whose name ends in "thi"), and an empty query matches every name.
    val shown = remember(query) {
        languages.filter { it.name.contains(query.trim(), ignoreCase = true) || it.code.equals(query.trim(), ignoreCase = true) }
    }

    Scaffold(
        topBar = { BackTopBar(stringResource(R.string.language)) { navController.popBackStack() } },
        containerColor = AppColors.Background
    ) { padding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .background(AppColors.Background)
                .padding(padding)
                .padding(16.dp)
        ) {
            OutlinedTextField(
                value = query,
                onValueChange = { query = it },
                modifier = Modifier.fillMaxWidth(),
                singleLine = true,
                placeholder = { Text(stringResource(R.string.search_language)) },
                leadingIcon = { Icon(Icons.Default.Search, contentDescription = null) },
                shape = RoundedCornerShape(14.dp),
                colors = OutlinedTextFieldDefaults.colors(
                    focusedTextColor = AppColors.White,
                    unfocusedTextColor = AppColors.White,
                    focusedBorderColor = AppColors.PrimaryGreen,
                    unfocusedBorderColor = AppColors.ProgressBg,
                    focusedPlaceholderColor = AppColors.TextSecondary,
                    unfocusedPlaceholderColor = AppColors.TextSecondary,
                    focusedLeadingIconColor = AppColors.TextSecondary,
                    unfocusedLeadingIconColor = AppColors.TextSecondary
                )
            )

            Spacer(modifier = Modifier.height(12.dp))

            LazyColumn(
                modifier = Modifier.weight(1f),
                contentPadding = PaddingValues(vertical = 4.dp),
                verticalArrangement = Arrangement.spacedBy(10.dp)
            ) {
                // Keying by code lets rows keep their identity as the filter adds and removes
                // items.
                items(shown, key = { it.code }) { language ->
                    LanguageRow(language, selected = language.code == selectedCode) {
                        selectedCode = language.code
                    }
                }
            }

            Spacer(modifier = Modifier.height(12.dp))

            // This applies the selection even if the current filter hides its row. Before API 33
            // it only navigates back.
            Button(
                onClick = {
                    applyAppLanguage(context, selectedCode)
                    navController.popBackStack()
                },
                modifier = Modifier.fillMaxWidth().height(54.dp),
                shape = RoundedCornerShape(16.dp),
                colors = ButtonDefaults.buttonColors(containerColor = AppColors.PrimaryGreen)
            ) {
                Text(stringResource(R.string.continue_text), fontSize = 16.sp, fontWeight = FontWeight.Bold)
            }
        }
    }
}

@Composable
private fun LanguageRow(language: LanguageItem, selected: Boolean, onClick: () -> Unit) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(14.dp))
            .background(AppColors.Card)
            .then(if (selected) Modifier.border(1.dp, AppColors.Border, RoundedCornerShape(14.dp)) else Modifier)
            .clickable(onClick = onClick)
            .padding(horizontal = 14.dp, vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(language.flag, fontSize = 22.sp)
        Spacer(modifier = Modifier.width(12.dp))
        Text(language.name, color = AppColors.White, fontSize = 16.sp, modifier = Modifier.weight(1f))
        RadioButton(
            selected = selected,
            onClick = onClick,
            colors = RadioButtonDefaults.colors(selectedColor = AppColors.PrimaryGreen, unselectedColor = AppColors.TextSecondary)
        )
    }
}

/** The app's own language, or English while none is set (or before API 33). */
private fun currentAppLanguage(context: Context): String {
    // An empty application list means the app follows the system language. That case is reported
    // as "en", as is a missing LocaleManager.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        val locales = context.getSystemService(LocaleManager::class.java)?.applicationLocales
        // Only the first locale's language is kept, so a region such as pt-BR comes back as pt.
        if (locales != null && !locales.isEmpty) return locales[0].language
    }
    return "en"
}

/** The platform's per-app language setting exists from API 33 (Android 13). */
private fun applyAppLanguage(context: Context, code: String) {
    // Below API 33 nothing is stored, and a null LocaleManager also skips the write silently.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        // forLanguageTags receives a single tag, so the app ends with exactly one preferred
        // locale.
        context.getSystemService(LocaleManager::class.java)?.applicationLocales = LocaleList.forLanguageTags(code)
    }
}
