/*
 * The show display modes, and an empty view model class that is passed to stages.
 */
package app.show

enum class ShowState {
    FULLSCREEN,
}

class ShowViewModel
