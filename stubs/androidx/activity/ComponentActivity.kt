// Stand-in for AndroidX's ComponentActivity, which no registry here serves: a plain Activity.
package androidx.activity

open class ComponentActivity : android.app.Activity()
