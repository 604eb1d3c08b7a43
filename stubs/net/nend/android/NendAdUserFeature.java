// Stand-in for the nend SDK (net.nend.android): not served on Maven Central.
package net.nend.android;

public class NendAdUserFeature {
    public enum Gender { MALE, FEMALE }

    private final int age;
    private final Gender gender;

    private NendAdUserFeature(int age, Gender gender) {
        this.age = age;
        this.gender = gender;
    }

    /**
     * Unlike nend's builder, this one offers no way to set a birthday.
     */
    public static class Builder {
        private int age;
        private Gender gender;

        public Builder setAge(int age) {
            this.age = age;
            return this;
        }

        public Builder setGender(Gender gender) {
            this.gender = gender;
            return this;
        }

        public NendAdUserFeature build() {
            return new NendAdUserFeature(age, gender);
        }
    }
}
