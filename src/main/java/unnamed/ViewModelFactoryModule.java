package unnamed;

import androidx.lifecycle.ViewModel;

import java.util.Map;

import javax.inject.Provider;

import dagger.internal.Factory;

/**
 * Provides the ViewModelFactory over the view-model providers keyed by view-model class. The map
 * is read again on every get().
 */
public final class ViewModelFactoryModule implements Factory<ViewModelFactory> {
  private final Provider<Map<Class<? extends ViewModel>, Provider<ViewModel>>> providersProvider;

  public ViewModelFactoryModule(
      Provider<Map<Class<? extends ViewModel>, Provider<ViewModel>>> providersProvider) {
    this.providersProvider = providersProvider;
  }

  @Override
  public ViewModelFactory get() {
    return new ViewModelFactory(providersProvider.get());
  }

  public static ViewModelFactoryModule create(
      Provider<Map<Class<? extends ViewModel>, Provider<ViewModel>>> providersProvider) {
    return new ViewModelFactoryModule(providersProvider);
  }
}
