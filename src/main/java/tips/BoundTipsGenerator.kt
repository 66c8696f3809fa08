package tips

import android.content.Context

/** A tip's relevance is judged against the context it is shown in. */
typealias BoundTipsGenerator = Context
