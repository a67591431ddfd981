/*
 * Runnable that walks an accessibility node tree one node per run. It sends a node's nonblank
 * text, or else its nonblank content description, to translateNodeAt, then posts a new traverser
 * for each child on the service's searchHandler. WebView nodes give no text of their own, but
 * their children are still walked.
 */
package app.overlay;

import android.view.accessibility.AccessibilityNodeInfo;

import screen.translator.voice.translate.service.MyServiceAccessibility;
import kotlin.jvm.internal.Intrinsics;

/**
 * NodeTextTraverser - Recursively walks the accessibility node tree
 * to extract displayable text, then triggers translation of each found node.
 *
 * <p>Operates in two phases for each node:
 * <ol>
 *   <li><b>Extract</b> — checks node.text and then node.contentDescription,
 *       skipping WebView nodes</li>
 *   <li><b>Recurse</b> — schedules child nodes for traversal</li>
 * </ol>
 * </p>
 *
 * @see MyServiceAccessibility#translateNodeAt
 */
public final class NodeTextTraverser implements Runnable {

    /**
     * level and mode are not read here. They are passed unchanged to translateNodeAt and to every
     * child traverser.
     */
    public NodeTextTraverser(MyServiceAccessibility service, AccessibilityNodeInfo node, int level, int mode) {
        this.service = service;
        this.node = node;
        this.level = level;
        this.mode = mode;
    }

    @Override
    public final void run() {
        try {
            AccessibilityNodeInfo node = this.node;
            // A null node, such as one that getChild returned as null, ends this branch of the
            // walk.
            if (node == null) return;

            // Phase 1: Extract text from this node
            if (!Intrinsics.areEqual(node.getClassName(), "android.webkit.WebView")) {
                boolean extracted = false;

                // Try node.getText() first
                AccessibilityNodeInfo nodeInfo = this.node;
                if (nodeInfo.getText() != null) {
                    AccessibilityNodeInfo nodeInfo2 = this.node;
                    String text = String.valueOf(nodeInfo2.getText());

                    // Inline trim
                    int startIdx = 0;
                    // Any char up to ' ' counts as blank, as in String.trim. For example, " Hi \n"
                    // trims to "Hi", and "  " trims to an empty string.
                    int endIdx = text.length() - 1;
                    boolean startedTrim = false;
                    while (startIdx <= endIdx) {
                        boolean isSpace = Intrinsics.compare(text.charAt(!startedTrim ? startIdx : endIdx), ' ') <= 0;
                        if (!startedTrim) {
                            if (isSpace) {
                                startIdx++;
                            } else {
                                startedTrim = true;
                            }
                        } else if (!isSpace) {
                            break;
                        } else {
                            endIdx--;
                        }
                    }
                    // The trimmed text only decides whether the node is blank; translateNodeAt
                    // receives the untrimmed getText() string.
                    if (!Intrinsics.areEqual(text.subSequence(startIdx, endIdx + 1).toString(), "")) {
                        MyServiceAccessibility service = this.service;
                        AccessibilityNodeInfo nodeInfo3 = this.node;
                        MyServiceAccessibility.translateNodeAt(service, nodeInfo3, nodeInfo3.getText().toString(), level, mode);
                        extracted = true;
                    }
                }

                // If node.getText() was empty, try contentDescription
                if (!extracted) {
                    AccessibilityNodeInfo nodeInfo4 = this.node;
                    // The content description is tried only when the text was null or blank.
                    if (nodeInfo4.getContentDescription() != null) {
                        AccessibilityNodeInfo nodeInfo5 = this.node;
                        String desc = String.valueOf(nodeInfo5.getContentDescription());

                        // Inline trim
                        int startIdx = 0;
                        int endIdx = desc.length() - 1;
                        boolean startedTrim = false;
                        while (startIdx <= endIdx) {
                            boolean isSpace = Intrinsics.compare(desc.charAt(!startedTrim ? startIdx : endIdx), ' ') <= 0;
                            if (!startedTrim) {
                                if (isSpace) {
                                    startIdx++;
                                } else {
                                    startedTrim = true;
                                }
                            } else if (!isSpace) {
                                break;
                            } else {
                                endIdx--;
                            }
                        }
                        if (!Intrinsics.areEqual(desc.subSequence(startIdx, endIdx + 1).toString(), "")) {
                            MyServiceAccessibility service = this.service;
                            AccessibilityNodeInfo nodeInfo6 = this.node;
                            MyServiceAccessibility.translateNodeAt(service, nodeInfo6, nodeInfo6.getContentDescription().toString(), level, mode);
                        }
                    }
                }
            }

            // Phase 2: Recurse into children
            AccessibilityNodeInfo nodeInfo7 = this.node;
            // A leaf node ends here; no further traversers are posted for it.
            if (nodeInfo7.getChildCount() < 1) return;

            int childCount = this.node.getChildCount();
            for (int i = 0; i < childCount; i++) {
                MyServiceAccessibility service2 = this.service;
                AccessibilityNodeInfo child = this.node.getChild(i);
                // Each child runs later from the handler's queue with zero delay instead of by a
                // direct recursive call. So the call stack does not grow with tree depth, and
                // siblings queue in index order.
                service2.searchHandler.postDelayed(new NodeTextTraverser(service2, child, level, mode), 0L);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final MyServiceAccessibility service;
    public final AccessibilityNodeInfo node;
    public final int level;
    public final int mode;
}
