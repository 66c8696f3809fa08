package app.alerts.ui

/** The custom alert editor, as the host its placeholder links open their value dialogs for. */
interface AlertEditorHost
