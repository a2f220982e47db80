// Stand-in for kotlinx.android.parcel.Parcelize (kotlin-android-extensions). The parcelize compiler
// plugin that would generate the Parcelable code cannot run under kotlin-maven-plugin (it is built
// for the embeddable compiler), so the one annotated class (bean/RankCategory) writes its Parcelable
// members itself; this annotation only marks it.
package kotlinx.android.parcel

@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.BINARY)
annotation class Parcelize
