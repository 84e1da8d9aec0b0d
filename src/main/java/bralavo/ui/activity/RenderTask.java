/*
 * Builds the page script from the template and arguments under the "render" name. It then posts
 * RenderedPostTask with the result to the document's handler, which loads it and restores the
 * selection. If building throws, the error is printed and nothing is posted.
 */
package bralavo.ui.activity;

import java.util.List;

final class RenderTask implements Runnable {
    RenderTask(ActivityDocument outerClazz, String txt, List list) {
        this.document = outerClazz;
        this.template = txt;
        this.args = list;
    }

    @Override
    public final void run() {
        try {
            String renderedHtml = this.document.buildRenderScript("render", this.template, this.args);
            this.document.handler.post(new RenderedPostTask(this, renderedHtml));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    final ActivityDocument document;
    final String template;
    final List args;
}
