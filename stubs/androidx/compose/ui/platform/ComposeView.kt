// Stand-in for Compose's Android host, which no registry here serves: an android.view.View that runs
// the content in Compose desktop's ImageComposeScene, sized to the view, with frames on the
// Choreographer and touches turned into pointer events. LocalContext is the view's context.
package androidx.compose.ui.platform

import android.content.Context
import android.view.Choreographer
import android.view.MotionEvent
import android.view.View
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.ImageComposeScene
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerEventType
import androidx.compose.ui.unit.Density
import kotlinx.coroutines.Dispatchers

val LocalContext = staticCompositionLocalOf<Context> { error("No Context") }

/**
 * The library's ComposeView is built from a context, with optional attributes and style, and gets
 * its content through setContent. This stub takes the content in its constructor and renders it
 * off-screen in an ImageComposeScene.
 */
class ComposeView(context: Context, private val content: @Composable () -> Unit) :
    View(context), Choreographer.FrameCallback {

    var scene: ImageComposeScene? = null
        private set

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        scene?.close()
        scene = ImageComposeScene(w, h, Density(resources.displayMetrics.density), Dispatchers.Main) {
            CompositionLocalProvider(LocalContext provides context, content = content)
        }
        Choreographer.getInstance().removeFrameCallback(this)
        Choreographer.getInstance().postFrameCallback(this)
    }

    override fun doFrame(frameTimeNanos: Long) {
        val scene = scene ?: return
        if (scene.hasInvalidations()) scene.render(frameTimeNanos)
        Choreographer.getInstance().postFrameCallbackDelayed(this, 16)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val type = when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> PointerEventType.Press
            MotionEvent.ACTION_MOVE -> PointerEventType.Move
            MotionEvent.ACTION_UP -> PointerEventType.Release
            else -> return false
        }
        scene?.sendPointerEvent(type, Offset(event.x, event.y))
        return true
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        Choreographer.getInstance().removeFrameCallback(this)
        scene?.close()
        scene = null
    }
}
