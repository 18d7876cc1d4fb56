// Stand-in for androidx.activity.compose.setContent: the activity shows a ComposeView of the content.
package androidx.activity.compose

import androidx.activity.ComponentActivity
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.ComposeView

fun ComponentActivity.setContent(content: @Composable () -> Unit) =
    setContentView(ComposeView(this, content))
