package unnamed;

import dagger.internal.Factory;

/**
 * Provides the main screen's view model, which takes no inputs.
 */
public final class MainViewModelModule implements Factory<MainViewModel> {
  @Override
  public MainViewModel get() {
    return new MainViewModel();
  }

  public static MainViewModelModule create() {
    return new MainViewModelModule();
  }
}
