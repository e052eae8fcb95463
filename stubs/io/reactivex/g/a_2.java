package io.reactivex.g;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.subjects.PublishSubject;

/**
 * Stand-in for the relay known under this shrunk name: an Observable that hands each value to its
 * current subscribers, over RxJava 2's {@link PublishSubject}.
 */
public final class a_2<T> extends Observable<T> {
    private final PublishSubject<T> subject = PublishSubject.create();

    public static <T> a_2<T> b() {
        return new a_2<>();
    }

    /** Emits the value to the current subscribers. */
    public void a_(T value) {
        subject.onNext(value);
    }

    @Override
    protected void subscribeActual(Observer<? super T> observer) {
        subject.subscribe(observer);
    }
}
