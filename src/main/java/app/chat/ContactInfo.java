package app.chat;

/**
 * One left-menu (slide) item: its icon in email, its key in phone, its title in address.
 */
public class ContactInfo {

    String name;
    String email;
    String phone;
    String address;

    public String getName() {
        return name;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
