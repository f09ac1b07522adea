package dd

import com.facebook.react.ReactActivity

/**
 * The activity that hosts React Native and, through it, the document modules.
 */
class MainActivity : ReactActivity()
