// Stand-in for recyclerview-animators (jp.wasabeef.recyclerview.animators, not served here for
// the support library): items slide in from the left when added and out to the left when
// removed, with the given interpolator, while fading as DefaultItemAnimator does.
package jp.wasabeef.recyclerview.animators;

import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.Interpolator;

public class SlideInLeftAnimator extends DefaultItemAnimator {

    private final Interpolator interpolator;

    public SlideInLeftAnimator(Interpolator interpolator) {
        this.interpolator = interpolator;
    }

    @Override
    public boolean animateAdd(RecyclerView.ViewHolder holder) {
        boolean pending = super.animateAdd(holder);
        View view = holder.itemView;
        view.setTranslationX(-view.getRootView().getWidth());
        view.animate().translationX(0).setInterpolator(interpolator).setDuration(getAddDuration());
        return pending;
    }

    @Override
    public boolean animateRemove(RecyclerView.ViewHolder holder) {
        boolean pending = super.animateRemove(holder);
        View view = holder.itemView;
        view.animate().translationX(-view.getRootView().getWidth()).setInterpolator(interpolator)
                .setDuration(getRemoveDuration());
        return pending;
    }

    @Override
    public void onAddFinished(RecyclerView.ViewHolder item) {
        item.itemView.setTranslationX(0);
    }

    @Override
    public void onRemoveFinished(RecyclerView.ViewHolder item) {
        item.itemView.setTranslationX(0);
    }

    @Override
    public void endAnimation(RecyclerView.ViewHolder item) {
        super.endAnimation(item);
        item.itemView.setTranslationX(0);
    }
}
