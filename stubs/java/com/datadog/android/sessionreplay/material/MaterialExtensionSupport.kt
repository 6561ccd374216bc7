// Stand-in for Datadog's Material extension of Session Replay (not served here); see SessionReplay.kt.
package com.datadog.android.sessionreplay.material

import com.datadog.android.sessionreplay.ExtensionSupport

class MaterialExtensionSupport : ExtensionSupport
