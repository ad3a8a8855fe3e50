package app.pipeline;

import app.operate.Result;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands a result to its stages in order until one of them takes it.
 */
public final class Pipeline<T> {
    private final List<Stage<T>> stages;

    Pipeline(List<Stage<T>> stages) {
        this.stages = stages;
    }

    public void execute(Result<T> result) {
        for (Stage<T> stage : stages) {
            if (stage.handle(result)) {
                return;
            }
        }
    }

    /**
     * One step of a pipeline; true when it took the result, so later stages don't see it.
     */
    public interface Stage<T> {
        boolean handle(Result<T> result);
    }

    public static final class Builder<T> {
        private final List<Stage<T>> stages = new ArrayList<>();

        public Builder<T> add(Stage<T> stage) {
            stages.add(stage);
            return this;
        }

        public Pipeline<T> build() {
            return new Pipeline<>(new ArrayList<>(stages));
        }
    }
}
