// Stand-in for the plugin loader library's base service (outside SDK, not served): a plain Service base class.
package com.privoto.plugin.library;

import android.app.Service;

public abstract class DLBasePluginService extends Service {
}
