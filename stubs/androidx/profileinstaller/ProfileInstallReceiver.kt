// Stand-in for androidx.profileinstaller's ProfileInstallReceiver (host app library): it keeps the
// last result code it was given.
package androidx.profileinstaller

class ProfileInstallReceiver {
    var resultCode = 0
}
