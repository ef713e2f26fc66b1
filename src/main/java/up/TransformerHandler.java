/*
 * Applies one TreeTransformer to each tree and hands the result to the inherited next.
 */
package up;

public class TransformerHandler extends DefaultTreeHandler {
    private final TreeTransformer transformer;

    public TransformerHandler(TreeTransformer transformer) {
        this.transformer = transformer;
    }

    @Override
    public void next(Tree tree) {
        super.next(transformer.transform(tree));
    }
}
