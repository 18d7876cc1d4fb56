/*
 * Shows one Compose screen that fetches a list of links from the API once, then shows a loading
 * view, an error view or one button per link, chosen by three state flags. Tapping a button only
 * stores the link in selectedLink. A second effect keyed on that value sends the click to the API,
 * opens the link's URL with an ACTION_VIEW intent and then clears the selection. Both effects read
 * and write the composable's remembered state, and the branch order in the render makes loading
 * win over error, and error win over the list.
 */
package com.dratavan.app

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dratavan.app.data.Link
import com.dratavan.app.data.RetrofitClient
import kotlinx.coroutines.CancellationException

/**
 * Colors used by all three screen states and by NksgButton; they are private to this file.
 */
private val BlackBackground =
    Color(0xFF080808)

private val DarkCard =
    Color(0xFF141414)

private val Gold =
    Color(0xFFD4AF37)

private val GoldBright =
    Color(0xFFF1D77A)

private val White =
    Color(0xFFFFFFFF)

private val GrayText =
    Color(0xFF9A9A9A)

/**
 * Hosts the whole UI, and onCreate only hands NksgApp to setContent. All state therefore lives in
 * Compose, and recreating the activity rebuilds it, including a fresh API fetch.
 */
class MainActivity : ComponentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)

        setContent {
            NksgApp()
        }
    }
}

@Composable
fun NksgApp() {

    // Read here because the click effect needs a Context for startActivity, and a composition
    // local can only be read during composition, not inside the effect's coroutine.
    val context =
        LocalContext.current

    // This is plain remember, not rememberSaveable, so these values are lost when the activity is
    // recreated and the load below starts over.
    var links by remember {
        mutableStateOf<List<Link>>(emptyList())
    }

    // Starts true so the first frame shows the loading view rather than an empty list; only the
    // finally block of the load effect sets it to false.
    var isLoading by remember {
        mutableStateOf(true)
    }

    // Set by either an unsuccessful response or a thrown exception. Nothing resets it, so the
    // error view stays until the screen is recreated.
    var hasError by remember {
        mutableStateOf(false)
    }

    // A non-null value means a tap is waiting to be handled. The click effect is keyed on this
    // value and sets it back to null when done.
    var selectedLink by remember {
        mutableStateOf<Link?>(null)
    }

    // L O A D   D A T A

    LaunchedEffect(Unit) {

        // Keyed on Unit, so this runs once each time NksgApp enters composition. A response with
        // success true replaces links with its data wholesale.
        try {

            val response =
                RetrofitClient.api.getLinks()

            if (response.success) {

                links = response.data

                Log.d(
                    "NKSG_API",
                    "Links loaded: ${links.size}"
                )

            } else {

                // links keeps its empty initial list here, so the error view has nothing else to
                // fall back on.
                hasError = true
            }

        } catch (e: Exception) {

            // Leaving the screen cancels the load; that ends the effect and is no error.
            if (e is CancellationException) throw e

            // Any other exception from getLinks also leaves links empty, and the error view
            // appears once finally clears the loading flag.
            hasError = true

            Log.e(
                "NKSG_API",
                "Failed to load links",
                e
            )

        } finally {

            // Runs on success, failure and cancellation alike, so the loading view is cleared
            // whatever the outcome.
            isLoading = false
        }
    }

    // C L I C K   L I N K

    LaunchedEffect(selectedLink) {

        // Clearing selectedLink at the end also changes the key and restarts this effect. This
        // early return makes that extra run do nothing.
        val link =
            selectedLink ?: return@LaunchedEffect

        // The click is recorded before the URL is opened, and the call is awaited. A failure here
        // is only logged, so the link still opens when recording fails. A newer tap, or leaving
        // the screen, cancels the effect: it then ends here, opening nothing and keeping the
        // newer selection.
        try {

            // The body is a one-entry map, so the request carries only the link's id under the key
            // link_id. Whatever the call returns is not used.
            RetrofitClient.api.clickLink(

                mapOf(
                    "link_id" to link.id
                )
            )

            Log.d(
                "NKSG_CLICK",
                "Click recorded: ${link.id}"
            )

        } catch (e: Exception) {

            if (e is CancellationException) throw e

            Log.e(
                "NKSG_CLICK",
                "Failed to record click",
                e
            )
        }

        // Opening has its own guard. If startActivity throws, for example when no installed app
        // handles the URI, the error is only logged and the selection is still cleared below.
        try {

            val intent =
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse(link.url)
                )

            context.startActivity(intent)

        } catch (e: Exception) {

            Log.e(
                "NKSG_CLICK",
                "Failed to open URL",
                e
            )
        }

        // Without this reset, tapping the same link again would store an equal value, the key
        // would not change and the effect would not run again.
        selectedLink = null
    }

    Box(

        modifier =
            Modifier
                .fillMaxSize()
                .background(BlackBackground),

        contentAlignment =
            Alignment.Center

    ) {

        // While isLoading is true, neither the error nor the list shows, even if hasError was set
        // a moment before finally runs.
        when {

            // L O A D I N G

            isLoading -> {

                Column(

                    verticalArrangement =
                        Arrangement.Center,

                    horizontalAlignment =
                        Alignment.CenterHorizontally
                ) {

                    Text(

                        text = "SLOT GACOR",

                        color = GoldBright,

                        fontSize = 34.sp,

                        fontWeight =
                            FontWeight.Bold
                    )

                    Spacer(
                        modifier = Modifier.height(20.dp)
                    )

                    CircularProgressIndicator(

                        modifier =
                            Modifier.size(30.dp),

                        color = Gold
                    )
                }
            }

            // E R R O R

            hasError -> {

                Column(

                    modifier =
                        Modifier
                            .fillMaxWidth()
                            .padding(30.dp),

                    verticalArrangement =
                        Arrangement.Top,

                    horizontalAlignment =
                        Alignment.CenterHorizontally
                ) {

                    Text(

                        text = "SLOT GACOR",

                        color = GoldBright,

                        fontSize = 34.sp,

                        fontWeight =
                            FontWeight.Bold
                    )

                    Spacer(
                        modifier = Modifier.height(20.dp)
                    )

                    // The same text appears whether the API reported failure or the call threw;
                    // the cause appears only in the log.
                    Text(

                        text =
                            "Koneksi bermasalah",

                        color = White,

                        fontSize = 18.sp,

                        fontWeight =
                            FontWeight.Bold
                    )

                    Spacer(
                        modifier = Modifier.height(8.dp)
                    )

                    Text(

                        text =
                            "Tidak dapat mengambil data link.\nSilakan coba lagi nanti.",

                        color = GrayText,

                        fontSize = 14.sp,

                        textAlign =
                            TextAlign.Center
                    )
                }
            }

            // M A I N   U I

            else -> {

                // One NksgButton is emitted per link, in list order. If a successful response
                // carries an empty list, only the title, gold line, subtitle and footer appear.
                Column(

                    modifier =
                        Modifier
                            .fillMaxWidth()
                            .padding(
                                horizontal = 24.dp,
                                vertical = 35.dp
                            ),

                    verticalArrangement =
                        Arrangement.Center,

                    horizontalAlignment =
                        Alignment.CenterHorizontally
                ) {

                    // T I T L E

                    Text(

                        text = "SLOT GACOR",

                        color = GoldBright,

                        fontSize = 44.sp,

                        fontWeight =
                            FontWeight.ExtraBold,

                        letterSpacing = 6.sp,

                        textAlign =
                            TextAlign.Center
                    )

                    Spacer(
                        modifier =
                            Modifier.height(5.dp)
                    )

                    // G O L D   L I N E

                    Box(

                        modifier =
                            Modifier
                                .size(
                                    width = 55.dp,
                                    height = 2.dp
                                )

                                .background(Gold)
                    )

                    Spacer(
                        modifier =
                            Modifier.height(13.dp)
                    )

                    // S U B   T E X T

                    Text(

                        text =
                            "PREMIUM ACCESS",

                        color = GrayText,

                        fontSize = 12.sp,

                        fontWeight =
                            FontWeight.Medium,

                        letterSpacing = 3.sp
                    )

                    Spacer(
                        modifier =
                            Modifier.height(38.dp)
                    )

                    // B U T T O N S

                    links.forEach { link ->

                        NksgButton(

                            link = link,

                            onClick = {

                                selectedLink = link
                            }
                        )

                        // Added after every button, including the last. With the 20 dp spacer
                        // below, the gap between the last button and the footer is 13 + 20 = 33
                        // dp.
                        Spacer(
                            modifier =
                                Modifier.height(13.dp)
                        )
                    }

                    Spacer(
                        modifier =
                            Modifier.height(20.dp)
                    )

                    // F O O T E R

                    Text(

                        text =
                            "SLOT GACOR",

                        color = Gold,

                        fontSize = 12.sp,

                        fontWeight =
                            FontWeight.Bold,

                        letterSpacing = 2.sp
                    )

                    Spacer(
                        modifier = Modifier.height(5.dp)
                    )

                    Text(

                        text =
                            "© 2026 Acme Labs",

                        color = GrayText,

                        fontSize = 11.sp
                    )
                }
            }
        }
    }
}

/**
 * Draws one full-width, 58 dp high row with the link's name centred. It holds no state and passes
 * taps straight to onClick.
 */
@Composable
fun NksgButton(

    link: Link,

    onClick: () -> Unit
) {

    // Modifier order sets the look. clip comes before background and clickable, so the fill and
    // the press ripple stay inside the 16 dp rounded corners. padding comes last, so it only
    // narrows the text area and not the tappable or bordered box.
    Box(

        modifier =
            Modifier
                .fillMaxWidth()
                .height(58.dp)
                .clip(RoundedCornerShape(16.dp))
                .background(DarkCard)
                .border(

                    width = 1.dp,

                    color =
                        Gold.copy(alpha = 0.45f),

                    shape =
                        RoundedCornerShape(16.dp)
                )
                .clickable(

                    onClick = onClick
                )
                .padding(
                    horizontal = 20.dp
                ),

        contentAlignment =
            Alignment.Center
    ) {

        // A long name wraps inside the 20 dp horizontal padding, but the fixed 58 dp height can
        // clip a third line.
        Text(

            text = link.name,

            color = White,

            fontSize = 15.sp,

            fontWeight =
                FontWeight.SemiBold,

            letterSpacing = 0.5.sp,

            textAlign =
                TextAlign.Center
        )
    }
}
